/*
 * Lets the user edit their profile: replace or delete the profile picture, change the journey date
 * and set a daily study goal. For a picture update, the picker result goes to
 * handleActivityResult, which decodes, shrinks and PNG-encodes the image on the IO dispatcher. The
 * bytes are sent through updateImageApi, and processApiResponse then re-downloads the user states.
 * Deletion takes the same upload path with an empty byte array. After a successful update or
 * deletion, the asset is reloaded and updateViews redraws the name and picture. Date and goal
 * edits are saved locally first, then synced or stored through helper objects.
 */
package com.qualadex.android.fragment

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.ImageDecoder
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.google.android.material.datepicker.CalendarConstraints
import com.google.android.material.datepicker.DateValidatorPointForward
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.android.material.slider.Slider
import com.qualadex.android.AssetHelper
import com.qualadex.android.Debug
import com.qualadex.android.R
import com.qualadex.android.StudyGoalHelper
import com.qualadex.android.Utils
import com.qualadex.android.analytics.Analytics
import com.qualadex.android.annotation.Api
import com.qualadex.android.databinding.FragmentEditProfileBinding
import com.qualadex.android.dialog.CustomDialogFragment
import com.qualadex.android.dialog.LoadingDialogFragment
import com.qualadex.android.model.NavigationItemAsset
import com.qualadex.android.model.UserAsset
import com.qualadex.android.network.NetworkClient
import com.qualadex.android.network.Response
import com.qualadex.android.sync.SyncUtils
import java.io.ByteArrayOutputStream
import java.util.Calendar
import java.util.HashMap
import java.util.TimeZone
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ProfileEditFragment : ProfileBaseFragment<FragmentEditProfileBinding>(
    FragmentEditProfileBinding::inflate
) {
    // <editor-fold desc="Members">

    private lateinit var activityResultLauncher: ActivityResultLauncher<Intent>

    // </editor-fold>

    // <editor-fold desc="Private Methods">
    private fun handleActivityResult(result: ActivityResult) {
        // Handles the image picker's result: anything other than RESULT_OK, or a result without a
        // data URI, is ignored with no dialog and no upload.
        Debug.v()

        if (result.resultCode == Activity.RESULT_OK) {
            val imageUri = result.data?.data
            imageUri?.let { uri ->
                Debug.v("Displaying waiting dialog")
                // The dialog is shown on the main thread before the coroutine starts, and every
                // branch below cancels it, so it never outlives the work.
                val loadingDialog =
                    LoadingDialogFragment.newInstance(getString(R.string.processing_image_update))
                loadingDialog.show(activityContext)

                // Tied to the view lifecycle, so the job is cancelled if the view is destroyed
                // while the upload is still running.
                viewLifecycleOwner.lifecycleScope.launch {
                    try {
                        // Decoding, resizing, encoding, the upload and the state re-download all
                        // block, so they run together on the IO dispatcher and only a Boolean
                        // comes back to the main thread.
                        val success = withContext(Dispatchers.IO) {
                            val bitmap = when {
                                // ImageDecoder is used from API 28; older devices fall back to the
                                // MediaStore bitmap loader.
                                Build.VERSION.SDK_INT >= Build.VERSION_CODES.P -> {
                                    ImageDecoder.decodeBitmap(
                                        ImageDecoder.createSource(
                                            activityContext.contentResolver,
                                            uri
                                        )
                                    )
                                }

                                else -> MediaStore.Images.Media.getBitmap(
                                    activityContext.contentResolver,
                                    uri
                                )
                            }
                            val resizedBitmap = resizeBitmapToMaxSize(bitmap)
                            val byteArrayOutputStream = ByteArrayOutputStream()

                            resizedBitmap.compress(
                                Bitmap.CompressFormat.PNG,
                                80,
                                byteArrayOutputStream
                            )
                            val byteArray = byteArrayOutputStream.toByteArray()

                            Debug.v("Uploading image to server")
                            // Runs synchronously inside this IO block; updateImageApi blocks until
                            // the server replies.
                            val response = updateImageApi(byteArray)
                            return@withContext processApiResponse(response)
                        }
                        Debug.v("success: %b", success)
                        loadingDialog.cancel()

                        // Success means both the upload and the follow-up state download worked,
                        // as decided by processApiResponse.
                        if (success) {
                            Analytics.trackEvent(
                                activityContext,
                                activityContext.getString(R.string.event_profile_picture_updated)
                            )
                            reloadUserAsset()
                            updateViews()
                        } else {
                            showProfilePictureError()
                        }
                    } catch (e: CancellationException) {
                        loadingDialog.cancel()
                        throw e
                    } catch (e: Exception) {
                        loadingDialog.cancel()
                        showProfilePictureError()
                    }
                }
            }
        }
    }

    /**
     * Blocks on a network download, so it must be called off the main thread, as both callers do.
     * It returns true only if the request succeeded and the re-download succeeded and returned at
     * least one asset; any other outcome gives false.
     */
    internal fun processApiResponse(response: Response): Boolean {
        Debug.v()

        if (response.successful) {
            // Download the user's states again after the request
            val stateResult = SyncUtils.downloadStates(
                activityContext, userAsset, UserAsset::class.java
            )
            if (stateResult.successful && stateResult.assets.isNotEmpty()) {
                return true
            }
        }
        return false
    }

    /**
     * Removes the picture by uploading a zero-length body through the same endpoint used for
     * updates. Dialog handling, cancellation and error reporting match handleActivityResult.
     */
    private fun processDeleteImage() {
        Debug.v()

        Debug.v("Displaying waiting dialog")
        val loadingDialog =
            LoadingDialogFragment.newInstance(getString(R.string.processing_image_update))
        loadingDialog.show(activityContext)

        viewLifecycleOwner.lifecycleScope.launch {
            try {
                val success = withContext(Dispatchers.IO) {
                    val response = updateImageApi(ByteArray(0))
                    return@withContext processApiResponse(response)
                }
                Debug.v("success: %b", success)
                loadingDialog.cancel()

                if (success) {
                    Analytics.trackEvent(
                        activityContext,
                        activityContext.getString(R.string.event_profile_picture_deleted)
                    )
                    reloadUserAsset()
                    updateViews()
                } else {
                    showProfilePictureError()
                }
            } catch (e: CancellationException) {
                loadingDialog.cancel()
                throw e
            } catch (e: Exception) {
                loadingDialog.cancel()
                showProfilePictureError()
            }
        }
    }

    /**
     * Only asks for confirmation; nothing is sent unless the positive button is pressed, and
     * cancel just closes the dialog.
     */
    private fun profilePictureImageDelete() {
        Debug.v()

        CustomDialogFragment.Builder(activityContext)
            .setIcon(R.drawable.ic_icon_delete_picture)
            .setIconHeight(R.dimen.user_profile_delete_icon_size)
            .setTitle(R.string.delete_photo_title)
            .setSubTitle(R.string.delete_photo_subtitle)
            .setPositiveButton(R.string.delete) { _, _ ->
                Debug.v()
                processDeleteImage()
            }
            .setNegativeButton(android.R.string.cancel, null)
            .create()
            .show()
    }

    /**
     * The picked image comes back through activityResultLauncher to handleActivityResult rather
     * than to this method.
     */
    private fun profilePictureImageUpdate() {
        Debug.v()

        val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        // Fragment handles the image
        activityResultLauncher.launch(intent)
    }

    /**
     * Scales so the longer side is at most MAX_BITMAP_SIZE and keeps the aspect ratio, truncating
     * the other side. For example, 1000x500 gives ratio 2.0, so the width becomes 500 and the
     * height becomes 250. 600x1200 gives ratio 0.5, so the result is 250x500. A square 800x800
     * takes the else branch and becomes 500x500. Images already within the limit keep their size.
     */
    internal fun resizeBitmapToMaxSize(bitmap: Bitmap): Bitmap {
        val originalWidth = bitmap.width
        val originalHeight = bitmap.height
        val aspectRatio = originalWidth.toFloat() / originalHeight

        val (newWidth, newHeight) = when {
            originalWidth > originalHeight -> {
                if (originalWidth > MAX_BITMAP_SIZE) {
                    val width = MAX_BITMAP_SIZE
                    val height = (MAX_BITMAP_SIZE / aspectRatio).toInt()
                    Pair(width, height)
                } else Pair(originalWidth, originalHeight)
            }

            else -> {
                if (originalHeight > MAX_BITMAP_SIZE) {
                    val height = MAX_BITMAP_SIZE
                    val width = (MAX_BITMAP_SIZE * aspectRatio).toInt()
                    Pair(width, height)
                } else Pair(originalWidth, originalHeight)
            }
        }

        // Called even when the size is unchanged; filtering is enabled for smoother downscaling.
        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true)
    }

    /**
     * Uses the activity context, so it must run while the fragment is attached; both callers reach
     * it on the main thread.
     */
    internal fun showProfilePictureError() {
        Debug.v()
        Toast.makeText(
            activityContext,
            getString(R.string.something_went_wrong),
            Toast.LENGTH_LONG
        ).show()
    }

    /**
     * Shows the journey-date row only if the user profile has a first state entry; otherwise the
     * row and its divider are hidden. The click listener is rebuilt each time this runs, so it
     * always captures the current entry.
     */
    private fun updateDate() {
        Debug.v()

        val journeyDateStateEntry = AssetHelper.loadUserProfileStateEntryFirst(
            activityContext, userAsset
        )
        Debug.v("stateEntry: %s", journeyDateStateEntry)

        journeyDateStateEntry?.let { stateEntry ->
            binding.valueDate.visibility = View.VISIBLE
            binding.titleDate.visibility = View.VISIBLE
            binding.profileSectionDividerDate.visibility = View.VISIBLE

            // Falls back to a placeholder format string when the entry has no date value yet.
            val dateText = stateEntry.valueAsDate?.let {
                dateFormat.format(it)
            } ?: getString(R.string.mm_dd_yy)
            binding.titleDate.text = stateEntry.displayName
            binding.valueDate.text = dateText
            binding.titleDate.setOnClickListener {
                // The picker opens on the stored date, or on now if none is set.
                val selectedDateInMilliseconds =
                    stateEntry.valueAsDate?.time ?: Calendar.getInstance().timeInMillis

                // Only today and later days can be picked.
                val calendarConstraints = CalendarConstraints.Builder()
                    .setValidator(DateValidatorPointForward.now())
                    .build()

                val picker =
                    MaterialDatePicker.Builder.datePicker()
                        .setTheme(R.style.CustomDatePickerTheme)
                        .setSelection(selectedDateInMilliseconds)
                        .setCalendarConstraints(calendarConstraints)
                        .build()
                picker.show(parentFragmentManager, "date_picker")

                picker.addOnPositiveButtonClickListener {
                    // The picker returns UTC-midnight milliseconds. Reading the fields in UTC and
                    // rebuilding them as local midnight keeps the chosen day. In a UTC-5 zone, for
                    // instance, reading the same instant locally would land at 19:00 on the
                    // previous day.
                    val calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
                    calendar.timeInMillis = it
                    val localCalendar = Calendar.getInstance()
                    localCalendar.set(
                        calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH),
                        0, 0, 0
                    )
                    localCalendar.set(Calendar.MILLISECOND, 0)
                    val dateString = stateEntry.getFormattedDateForApi(localCalendar)
                    Debug.v("apiDate: %s", dateString)
                    // The entry is changed in place and marked unsynced so the upload below, or a
                    // later sync, sends it to the server.
                    stateEntry.value = dateString
                    stateEntry.isSynced = false

                    // Saved locally before the upload is started, so the upload works from the
                    // stored state.
                    AssetHelper.saveState(activityContext, stateEntry)
                    SyncUtils.uploadUserProfileStates(activityContext)

                    // Analytics
                    val properties: MutableMap<String, String> = HashMap()
                    properties[getString(R.string.property_date)] = dateString
                    properties[getString(R.string.property_date_type)] = Utils.convertToCamelcase(
                        stateEntry.key,
                        '_'
                    )
                    Analytics.trackEvent(
                        activityContext,
                        getString(R.string.event_updated_journey_date),
                        properties
                    )

                    // Re-runs the binding to show the new date and to reattach the listener with
                    // the updated entry.
                    updateDate()
                }
            }
        } ?: run {
            binding.valueDate.visibility = View.GONE
            binding.titleDate.visibility = View.GONE
            binding.profileSectionDividerDate.visibility = View.GONE
        }
    }

    /**
     * Performs a blocking PUT that sends the bytes as a form-data part named "avatar" with a PNG
     * filename and type. The URL path comes from the Api annotation on UserAsset. An empty array
     * is how deletion is requested.
     */
    internal fun updateImageApi(byteArray: ByteArray): Response {
        Debug.v()

        val apiAnnotation = UserAsset::class.java.getAnnotation(Api::class.java)
        return NetworkClient.Builder(activityContext)
            .method(NetworkClient.Method.PUT)
            .requestBody(
                byteArray,
                activityContext.getString(R.string.api_header_content_type_form_data),
                "avatar",
                "avatar.png",
                "image/png"
            )
            .url(
                "https://web-service.example/api/v3/" + apiAnnotation?.path + "?"
            )
            .userAsset(userAsset)
            .buildAndRunSynchronously()
    }

    /**
     * Picks the singular string only for exactly 1, so 0 and every other value use the plural
     * form.
     */
    private fun updateStudyGoalValue(value: Int) {
        binding.valueDailyGoal.text = getString(
            if (value == 1) R.string.question_daily_goal_singular else R.string.question_daily_goal_plural,
            value
        )
    }
    // </editor-fold>

    // <editor-fold desc="EventListener Overrides">
    override fun onClick(v: View) {
        // The base class handles its own clicks first, and this switch only adds the two picture
        // actions.
        super.onClick(v)
        Debug.v()

        when (v.id) {
            // The event is tracked when the action is selected, before the user picks an image or
            // confirms deletion.
            binding.profilePictureActionUpdate.id -> {
                Debug.v()
                profilePictureImageUpdate()
                Analytics.trackEvent(
                    activityContext,
                    getString(R.string.event_selected_update_profile_picture)
                )
            }

            binding.profilePictureActionDelete.id -> {
                Debug.v()
                profilePictureImageDelete()
                Analytics.trackEvent(
                    activityContext,
                    getString(R.string.event_selected_delete_profile_picture)
                )
            }
        }
    }

    // </editor-fold>

    // <editor-fold desc="Fragment Overrides">
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Debug.v()
        // The Activity Result API requires registration before the fragment reaches STARTED, so
        // this happens in onCreate and not when the button is tapped.
        activityResultLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                handleActivityResult(result)
            }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Debug.v()

        binding.profilePictureActionUpdate.setOnClickListener(this)
        binding.profilePictureActionDelete.setOnClickListener(this)

        binding.titleName.setOnClickListener {
            // Opens the name editor as a navigation destination; the new name appears through
            // updateViews.
            createAndLaunchDestination("internal_profile_name_edit", getString(R.string.edit_name_profile))
        }

        // JourneyDate
        binding.valueDate.visibility = View.GONE
        // Hidden by default; updateDate makes the row visible only when a matching state entry
        // exists.
        binding.titleDate.visibility = View.GONE
        updateDate()

        // Check for Study Goal
        val goalConfig = StudyGoalHelper.getStudyGoalConfig(activityContext)
        if (goalConfig != null) {
            binding.studyGoalSection.visibility = View.VISIBLE

            // Study Goal Slider
            val currentGoal = StudyGoalHelper.getUserStudyGoal(activityContext)
                .coerceAtMost(binding.slider.valueTo.toInt())
            updateStudyGoalValue(currentGoal)
            // Set before the listeners are attached, so this initial value triggers neither saving
            // nor tracking.
            binding.slider.value = currentGoal.toFloat()
            binding.slider.addOnSliderTouchListener(
                object : Slider.OnSliderTouchListener {
                    override fun onStartTrackingTouch(slider: Slider) {}
                    // The goal is persisted and tracked only when the user releases the thumb,
                    // which gives one save per drag rather than one per step.
                    override fun onStopTrackingTouch(slider: Slider) {
                        val value = slider.value.toInt()
                        Debug.v("Slider stopped tracking: %d", value)

                        updateStudyGoalValue(value)
                        StudyGoalHelper.setUserStudyGoal(activityContext, value, true)

                        // Analytics
                        val properties: MutableMap<String, String> = HashMap()
                        properties[getString(R.string.property_number_of_questions)] =
                            value.toString()
                        Analytics.trackEvent(
                            activityContext,
                            getString(R.string.event_set_study_goal),
                            properties
                        )
                    }
                }
            )
            // Updates the label live during a drag; changes that do not come from the user are
            // ignored here.
            binding.slider.addOnChangeListener { _, value, fromUser ->
                if (fromUser) updateStudyGoalValue(value.toInt())
            }
        } else {
            binding.studyGoalSection.visibility = View.GONE
        }
    }
    // </editor-fold>

    // <editor-fold desc="ProfileBaseFragment Overrides">
    override fun updateViews() {
        // Called after onViewCreated setup and again after each successful picture change, once
        // the user asset has been reloaded.
        Debug.v()

        binding.valueName.text = userAsset.firstName

        configureProfilePicture(
            binding.profilePicture,
            binding.profilePictureLetter,
            binding.profilePictureDefaultImage
        )
    }
    // </editor-fold>

    // <editor-fold desc="Static Interface">
    companion object {
        // ======================
        // Constants
        // ======================
        private const val MAX_BITMAP_SIZE = 500

        // ======================
        // Factory Methods
        // ======================
        @JvmStatic
        fun newInstance(navigationItemAsset: NavigationItemAsset): Fragment {
            // The navigation item is attached as arguments through the base fragment helper, so it
            // survives fragment recreation in the same way as other profile screens.
            return ProfileEditFragment().withNavigationArgs(navigationItemAsset)
        }
    }
    // </editor-fold>
}
