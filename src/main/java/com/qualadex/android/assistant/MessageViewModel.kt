/*
 * Wraps the message DAO for UI code. Reads pass straight through to the DAO, while writes run as
 * coroutines in viewModelScope and return their Job so callers can join or cancel them. The
 * messages LiveData is a mediator whose single upstream source is swapped by updateScope, so it
 * has no value until updateScope is first called.
 */
package com.qualadex.android.assistant

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class MessageViewModel(application: Application) : AndroidViewModel(application) {
    private val db = AppDatabase.getDatabase(application)
    internal val messageDao = db.messageDao()

    private val _messages = MediatorLiveData<List<MessageData>>()
    val messages: LiveData<List<MessageData>> = _messages

    /**
     * Remembers the source now attached to the mediator so the next updateScope can detach it;
     * otherwise an old scope would keep writing into messages.
     */
    private var currentSource: LiveData<List<MessageData>>? = null

    suspend fun getMessageById(id: Long): MessageData? {
        return messageDao.getMessageById(id)
    }

    fun getMessageByIdAndEventLive(configId: Int, event: String): LiveData<MessageData?> {
        return messageDao.getMessageByConfigIdAndEventLive(configId, event)
    }

    suspend fun getMessageByConfigIdAndEvent(configId: Int, event: String): MessageData? {
        return messageDao.getMessageByConfigIdAndEvent(configId, event)
    }

    fun markMessageAsActed(id: Long): Job = viewModelScope.launch {
        messageDao.updateActedStatus(id, true)
    }

    fun updateMessageStatus(id: Long, status: MessageStatus): Job = viewModelScope.launch {
        messageDao.updateMessageStatus(id, status)
    }

    /**
     * viewModelScope runs on the main dispatcher, so the callback gets the new row id on the main
     * thread after the insert finishes.
     */
    fun insert(message: MessageData, callback: ((Long) -> Unit)? = null): Job = viewModelScope.launch {
        val id = messageDao.insert(message)
        callback?.invoke(id)
    }

    fun delete(message: MessageData): Job = viewModelScope.launch {
        messageDao.delete(message)
    }

    fun deleteById(id: Long): Job = viewModelScope.launch {
        messageDao.deleteById(id)
    }

    // Clear all messages
    fun clearAllMessages(): Job = viewModelScope.launch {
        messageDao.clearAll()
    }

    /**
     * A null scope deletes only the unscoped rows, not every message; clearAllMessages deletes
     * everything.
     */
    fun clearMessages(scope: String?): Job = viewModelScope.launch {
        if (scope == null) {
            messageDao.clearMessagesWithNullScope()
        } else {
            messageDao.clearMessagesByScope(scope)
        }
    }



    // Switches the observed message source to the given scope (null means unscoped messages)
    fun updateScope(scope: String?) {
        // The mediator keeps every source it was given, so the previous one is removed before the
        // new one is added.
        currentSource?.let { _messages.removeSource(it) }

        val newSource = if (scope == null) {
            messageDao.getMessagesWithNullScope()
        } else {
            messageDao.getMessagesByScope(scope)
        }

        currentSource = newSource
        // If the DAO returns null, no source is attached and messages keeps its last value.
        newSource?.let { source ->
            _messages.addSource(source) { _messages.value = it }
        }
    }
}
