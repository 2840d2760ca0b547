// Stand-in for the Apptimize SDK's ApptimizeTestInfo (com.apptimize is not served here): the
// name of a test and of the variant the user is enrolled in.
package com.apptimize;

public interface ApptimizeTestInfo {
    String getTestName();

    String getEnrolledVariantName();
}
