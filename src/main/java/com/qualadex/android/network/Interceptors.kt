package com.qualadex.android.network

/**
 * Used to manage interceptors for the application.
 */
class Interceptors {

    /**
     * Represents a fake output of an overridden request or url. Also
     * provides a return code.
     *
     * @property mockedResponse The output string
     * @property requestUrl the url of the request to intercept
     * @property responseCode the HTTP response code
     */
    data class Interceptor @JvmOverloads constructor(
        val mockedResponse: String? = null,
        val requestUrl: String? = null,
        val responseCode: Int = 200
    )

    /**
     * The list lives in the companion object and is shared by every caller for as long as the
     * process runs.
     */
    companion object {

        // The list of interceptors
        private val interceptorList: MutableList<Interceptor> = mutableListOf()

        /**
         * Destroy the interceptors list.
         */
        @JvmStatic
        fun destroy() {
            interceptorList.clear()
        }

        /**
         * Return the list of interceptors.
         */
        @JvmStatic
        fun getInterceptors(): MutableList<Interceptor> {
            // This hands back the live backing list, not a copy, so changes made by the caller
            // alter the shared interceptors directly.
            return interceptorList
        }

        /**
         * Adds interceptors to the list of interceptors, skipping null entries.
         * @param interceptors The interceptors to add to the list
         */
        @JvmStatic
        fun addInterceptor(vararg interceptors: Interceptor?) {
            for(interceptor in interceptors) {
                if(interceptor != null) {
                    interceptorList.add(interceptor)
                }
            }
        }

        /**
         * Remove the interceptor from the list of interceptors.
         * @param interceptor The interceptor to remove
         */
        @JvmStatic
        fun removeInterceptor(interceptor: Interceptor) {
            // Matching uses data class equality, so any interceptor with the same response, url
            // and code is removed, and only the first match.
            interceptorList.remove(interceptor)
        }

        /**
         * Sets the interceptors replacing any existing ones already there.
         *
         * @param interceptors the interceptors to use; null entries are skipped.
         */
        @JvmStatic
        fun setInterceptor(vararg interceptors: Interceptor?) {
            // reset any existing interceptors and add in the new ones
            interceptorList.clear()
            // The spread operator passes each element on, so nulls are dropped here rather than
            // cleared in and then added.
            addInterceptor(*interceptors)
        }
    }
}
