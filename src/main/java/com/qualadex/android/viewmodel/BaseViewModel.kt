package com.qualadex.android.viewmodel

import android.content.Context
import androidx.annotation.VisibleForTesting
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

abstract class BaseViewModel<T>(
    private val baseRepository: Repository<T>? = null,
    private val baseDispatcher: CoroutineDispatcher = Dispatchers.IO,
) : ViewModel() {

    /**
     * postValue is used because results arrive on the dispatcher thread rather than the main
     * thread.
     */
    val data = MutableLiveData<T?>()

    open val repository: Repository<T>? get() = baseRepository

    open val dispatcher: CoroutineDispatcher get() = baseDispatcher

    private var currentJob: Job? = null

    /**
     * Load data asynchronously using Kotlin coroutines.
     * The data is retrieved from the [doWork] function and then posted
     * to the [data] LiveData instance.
     *
     * @param context The context to retrieve information to load data asynchronously.
     * @param forceUpdate Whether to force update the [data] instance.
     */
    @JvmOverloads
    fun loadData(context: Context, forceUpdate: Boolean = false) {
        onLoadData(context, forceUpdate)
    }

    /**
     * This method is for unit testing only.
     * In order to test without asynchronous code getting in the way.
     */
    @VisibleForTesting
    @Deprecated("Use BaseViewModelTest#dispatcher with MockK for tests")
    fun loadDataForTest(context: Context): T? {
        return doWork(context)
    }

    fun onLoadData(context: Context, forceUpdate: Boolean = false) {
        // Cancel current job to ensure we always get the most up-to-date data.
        currentJob?.cancel()
        // Launching on viewModelScope ties the load to the ViewModel's lifetime, so it is
        // cancelled when the ViewModel is cleared. Only the newest job is kept, so stopLoad
        // reaches only the latest one.
        currentJob = viewModelScope.launch(dispatcher) {
            // Do some work to get the data
            // Also, check the [Repository] instance to see if that contains the data.
            val result = doWork(context) ?: repository?.getData(context)
            // Post the data only if still active and changed value or force update is true.
            if (isActive && (forceUpdate || result != data.value)) {
                data.postValue(result)
            }
        }
    }

    /**
     * Explicitly stops the current Job unless already stopped.
     */
    fun stopLoad() {
        // Cancelling is cooperative, so a doWork that is already running keeps going. Only its
        // post is suppressed.
        currentJob?.cancel()
        currentJob = null
    }

    /**
     * If a [BaseViewModel] subclass is written in Java, then it is still possible
     * to implement [doWork] method instead of [Repository] to get data.
     * Otherwise, this method is called asynchronously via coroutines from [loadData] method
     * to get the data to be posted to [data] if changed or force update flag is true.
     * If it is null, then the [repository] instance will be used to load data instead.
     *
     * @param context The context to perform work.
     * @return The data to be used in [data].
     */
    @Deprecated("Kotlin subclasses should implement Repository")
    open fun doWork(context: Context): T? {
        return null
    }
}
