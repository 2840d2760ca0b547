package com.qualadex.android.fragment;

import android.os.Bundle;

import com.qualadex.android.Debug;
import com.qualadex.android.R;
import com.qualadex.android.model.CategoryAsset;
import com.qualadex.android.model.FlashcardAsset;

/**
 * Base for fragments that display a flashcard within a category.
 */
public abstract class SuperFlashcardFragment extends BaseFragment {

  protected static final String KEY_CATEGORY = "key_category";
  protected static final String KEY_FLASHCARD = "key_flashcard";

  protected FlashcardAsset mFlashcardAsset;
  protected CategoryAsset mCategoryAsset;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    Debug.v();

    Bundle args = getArguments();
    if (args != null) {
      mFlashcardAsset = args.getParcelable(KEY_FLASHCARD);
      mCategoryAsset = args.getParcelable(KEY_CATEGORY);
    }

    Debug.v("Flashcard asset: %s", mFlashcardAsset);
    Debug.v("Category asset: %s", mCategoryAsset);
  }

  public void renderTagButtons() {
    Debug.v();
    mainView.findViewById(R.id.btn_green).setOnClickListener(this);
    mainView.findViewById(R.id.btn_yellow).setOnClickListener(this);
    mainView.findViewById(R.id.btn_red).setOnClickListener(this);
  }

  /**
   * Sets the category to display and notifies the subclass via onCategoryUpdated().
   *
   * @param categoryAsset specified category asset to display.
   */
  public void setCategory(CategoryAsset categoryAsset) {
    // This logs the previous category, because the field is reassigned after the log call.
    Debug.v("Updating category: %s", mCategoryAsset);

    mCategoryAsset = categoryAsset;

    // Subclasses refresh their display here; it runs on every call, even when the same asset is
    // passed again.
    onCategoryUpdated();
  }

  public abstract void onCategoryUpdated();

  /**
   * Sets the flashcard to display and notifies the subclass via onFlashcardUpdated().
   *
   * @param flashcardAsset specified flashcard asset to display.
   */
  public void setQuestion(FlashcardAsset flashcardAsset) {
    // This logs the previous flashcard, because the field is reassigned after the log call.
    Debug.v("Updating flashcard: %s", mFlashcardAsset);

    mFlashcardAsset = flashcardAsset;

    onFlashcardUpdated();
  }

  public abstract void onFlashcardUpdated();
}
