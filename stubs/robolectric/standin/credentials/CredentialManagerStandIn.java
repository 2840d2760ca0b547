// Stand-in for the device's credential service behind android.credentials.CredentialManager, the
// one Google sign-in and saved passwords reach through androidx.credentials (served) on Android
// 14+. Under Robolectric the framework manager never answers, which would leave the account
// screen waiting. This Robolectric shadow, named in src/test/resources/robolectric.properties,
// answers as a device with no credential provider: no Google account or saved password to
// offer, and nowhere to save one; only a test's own call (offer) puts a credential in the next
// answer, as a user picking an account in the sign-in sheet.
package standin.credentials;

import android.content.Context;
import android.credentials.CreateCredentialException;
import android.credentials.CreateCredentialRequest;
import android.credentials.CreateCredentialResponse;
import android.credentials.Credential;
import android.credentials.CredentialManager;
import android.credentials.GetCredentialException;
import android.credentials.GetCredentialRequest;
import android.credentials.GetCredentialResponse;
import android.os.CancellationSignal;
import android.os.OutcomeReceiver;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.concurrent.Executor;

/**
 * Unlike the framework manager, which asks the device's credential providers and shows a picker,
 * this answers every call on the given executor as if no provider exists: a get returns the
 * credential passed to offer and then clears it, else fails with TYPE_NO_CREDENTIAL; a create
 * always fails with TYPE_NO_CREATE_OPTIONS.
 */
@Implements(value = CredentialManager.class, minSdk = 34)
public class CredentialManagerStandIn {
    private static Credential sOffered;

    /** A test's own call: the next credential request answers with this credential, once. */
    public static void offer(Credential credential) {
        sOffered = credential;
    }

    @Resetter
    public static void reset() {
        sOffered = null;
    }

    @Implementation
    protected void getCredential(Context context, GetCredentialRequest request, CancellationSignal cancellationSignal,
                                 Executor executor, OutcomeReceiver<GetCredentialResponse, GetCredentialException> callback) {
        Credential offered = sOffered;
        sOffered = null;
        if (offered != null) {
            executor.execute(() -> callback.onResult(new GetCredentialResponse(offered)));
            return;
        }
        executor.execute(() -> callback.onError(new GetCredentialException(
                GetCredentialException.TYPE_NO_CREDENTIAL, "No credential provider on this device")));
    }

    @Implementation
    protected void createCredential(Context context, CreateCredentialRequest request, CancellationSignal cancellationSignal,
                                    Executor executor, OutcomeReceiver<CreateCredentialResponse, CreateCredentialException> callback) {
        executor.execute(() -> callback.onError(new CreateCredentialException(
                CreateCredentialException.TYPE_NO_CREATE_OPTIONS, "No credential provider on this device")));
    }
}
