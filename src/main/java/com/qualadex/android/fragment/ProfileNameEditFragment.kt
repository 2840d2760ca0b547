/*
 * Lets the user edit their first name in a text field filled from userAsset and saves it when the
 * keyboard's done action fires or the field loses focus. onViewCreated fills the field, attaches
 * both listeners, focuses it, asks for the soft keyboard and then moves the cursor to the end.
 * processUpdateName sends a PUT request only when the text differs from the stored first name,
 * then writes the new name into userAsset and saves it locally.
 */
package com.qualadex.android.fragment

import android.app.Activity
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.fragment.app.Fragment
import com.qualadex.android.AssetHelper
import com.qualadex.android.Debug
import com.qualadex.android.annotation.Api
import com.qualadex.android.databinding.FragmentEditNameProfileBinding
import com.qualadex.android.model.NavigationItemAsset
import com.qualadex.android.model.UserAsset
import com.qualadex.android.network.NetworkClient
import kotlin.jvm.JvmStatic

class ProfileNameEditFragment : ProfileBaseFragment<FragmentEditNameProfileBinding>(FragmentEditNameProfileBinding::inflate) {

    private fun processUpdateName() {
        Debug.v()

        // Clearing focus fires the focus listener, which runs this method again; whichever pass
        // runs first stores the new name, so the other sees it as unchanged and sends no second
        // request.
        binding.textInputEditText.clearFocus()
        val inputText = binding.textInputEditText.text.toString()

        Debug.v("inputText: %s", inputText)

        // Example: stored "Ann", field "Ann" means no request and no save.
        if (inputText == userAsset.firstName) {
            Debug.v("no change")
            // Do nothing
        }
        else {
            Debug.v("Updating name")

            // The path comes from the Api annotation on UserAsset, and Uri.encode keeps characters
            // such as spaces or '&' from breaking the query, so "Mary Ann" is sent as
            // "Mary%20Ann".
            NetworkClient.Builder(activityContext)
                    .method(NetworkClient.Method.PUT)
                    .userAsset(userAsset)
                    .url("https://service.example/api/v3/${(UserAsset::class.java.getAnnotation(Api::class.java))?.path}?user.first_name=${Uri.encode(inputText)}")
                    .buildAndExecute()

            // The local copy is updated straight after the call, and nothing here waits on or
            // checks the request's result.
            userAsset.firstName = inputText
            AssetHelper.saveUser(activityContext, userAsset)
        }
    }

    fun hideKeyboard(editText: EditText) {
        Debug.v()

        val inputMethodManager = editText.context.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(editText.windowToken, 0)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        Debug.v()

        updateNameView()

        val editText = binding.textInputEditText
        editText.requestFocus()
        editText.setOnEditorActionListener { _, actionId, _ ->

            var handled = false

            // Only the done action is consumed; for any other action this returns false and the
            // default handling runs.
            when (actionId) {
                EditorInfo.IME_ACTION_DONE -> {
                    Debug.v()
                    processUpdateName()
                    hideKeyboard(editText)
                    handled = true
                }
            }

            handled
        }
        // Tapping away from the field commits the edit as well, not just the done key.
        editText.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                Debug.v()
                processUpdateName()
            }
        }

        showKeyboard()
        // Posting runs the selection after the pending layout, so the cursor lands after the last
        // character, e.g. position 3 for "Ann", or 0 for null text.
        binding.textInputEditText.post {
            binding.textInputEditText.setSelection(binding.textInputEditText.text?.length ?: 0)
        }
    }

    fun showKeyboard() {
        Debug.v()
        val inputMethodManager = activityContext.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.showSoftInput(binding.textInputEditText, InputMethodManager.SHOW_IMPLICIT)
    }

    fun updateNameView() {
        // A null first name shows an empty field.
        binding.textInputEditText.setText(userAsset.firstName ?: "")
    }

    override fun updateViews() {
        Debug.v()
        updateNameView()
    }

    companion object {

        @JvmStatic
        fun newInstance(navigationItemAsset: NavigationItemAsset): Fragment {
            return ProfileNameEditFragment().withNavigationArgs(navigationItemAsset)
        }
    }
}
