package com.qualadex.android.viewmodel;

import android.content.Context;

import androidx.annotation.NonNull;

import com.qualadex.android.AssetHelper;
import com.qualadex.android.TodoListHelper;
import com.qualadex.android.model.TodoListAsset;
import com.qualadex.android.model.TodoListItemState;

import java.util.ArrayList;

public class TodoListItemStatesViewModel extends BaseViewModel<ArrayList<TodoListItemState>> {

    private int mTodoListId;
    private String mTodoListType;
    private boolean mLoadAttachment;

    /**
     * Sets the ID tried first; mLoadAttachment is overwritten by this call and by setTodoListType.
     */
    public void setTodoListId(int todoListId, boolean loadAttachment) {
        mTodoListId = todoListId;
        mLoadAttachment = loadAttachment;
    }

    public void setTodoListType(String todoListType, boolean loadAttachment) {
        mTodoListType = todoListType;
        mLoadAttachment = loadAttachment;
    }

    @Override
    public ArrayList<TodoListItemState> doWork(@NonNull Context context) {
        // Load active todo list items. First attempt to load from list id, else attempt to load from list type.
        final TodoListAsset todoListAsset;
        final TodoListAsset idTodoListAsset = AssetHelper.loadTodoListAsset(context, mTodoListId);
        // The type lookup is used only when nothing is found by ID, so a valid ID always wins over
        // the type.
        if (idTodoListAsset != null) {
            todoListAsset = idTodoListAsset;
        } else {
            todoListAsset = AssetHelper.loadTodoListAsset(context, mTodoListType);
        }
        if (todoListAsset != null) {
            // Generate the todo list before loading its item states.
            TodoListHelper.generateTodoList(context, todoListAsset, false);
            final ArrayList<TodoListItemState> todoListItemStates = AssetHelper.loadActiveTodoListItemStatesForListId(context, todoListAsset, true, true, mLoadAttachment);
            return todoListItemStates;
        }
        // Null means neither the ID nor the type found a list.
        return null;
    }
}
