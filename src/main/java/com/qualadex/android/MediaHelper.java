package com.qualadex.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.qualadex.android.analytics.Analytics;
import com.qualadex.android.dialog.CustomDialogFragment;
import com.qualadex.android.model.AssetDescription;
import com.qualadex.android.model.AttachmentAsset;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.MediaType;

public class MediaHelper {

    /** List of supported media content types. */

    private static final MediaType MEDIA_TYPE_AUDIO = MediaType.parse("audio/*");
    private static final MediaType MEDIA_TYPE_VIDEO = MediaType.parse("video/*");
    private static final MediaType MEDIA_TYPE_IMAGE = MediaType.parse("image/*");

    /**
     * Order of this list decides the order of the OR terms in the SQL selection and the scan order
     * in isSupportedMediaType; every entry uses a "*" subtype, so any subtype of these three types
     * counts as supported.
     */
    private static final ArrayList<MediaType> sSupportedMediaTypes;
    static {
        sSupportedMediaTypes = new ArrayList<>();
        sSupportedMediaTypes.add(MEDIA_TYPE_AUDIO);
        sSupportedMediaTypes.add(MEDIA_TYPE_VIDEO);
        sSupportedMediaTypes.add(MEDIA_TYPE_IMAGE);
    }

    /**
     * Gets the selection to be used in a SQL query
     * to only return supported media attachments.
     * @return the selection string
     */
    public static String getCategoriesSupportedAttachmentsQuerySelection() {
        // Builds one LIKE clause per supported type, joined by OR; with audio, video and image
        // this gives (content_content_type LIKE 'audio%' OR content_content_type LIKE 'video%' OR
        // content_content_type LIKE 'image%'). Only the top-level type is matched, so any subtype
        // passes.
        StringBuilder sb = new StringBuilder();
        sb.append("(");
        for (int i = 0; i < sSupportedMediaTypes.size(); i++) {
            MediaType supportedMediaType = sSupportedMediaTypes.get(i);
            // The separator is skipped for the first entry so the clause never starts with OR.
            sb.append(i == 0 ? "" : " OR ");
            sb.append("content_content_type");
            sb.append(" LIKE '");
            // The type text is inlined into the SQL rather than bound as an argument, so entries
            // in the list must stay plain type names without quotes.
            sb.append(supportedMediaType.type());
            sb.append("%'");
        }
        sb.append(")");
        return sb.toString();
    }

    /**
     * Gets the name of an attachment.
     * @param attachmentAsset the attachment to get the name of
     * @return the attachment name
     */
    public static String getMediaTitle(@NonNull AttachmentAsset attachmentAsset) {
        return attachmentAsset.getName();
    }

    /**
     * Gets the {@link MediaType} from a content type.
     * @param contentType the media content type
     * @return the {@link MediaType} object
     */
    @Nullable
    public static MediaType getMediaTypeFromContentType(@Nullable String contentType) {
        // A null or unparseable content type yields null, which every caller below treats as "not
        // a match".
        Debug.v(contentType);
        MediaType mediaType = null;
        if (contentType != null) {
            mediaType = MediaType.parse(contentType);
        }
        return mediaType;
    }

    /**
     * Gets the localized version of the specified media content type.
     * @param context the {@link Context} object used to access resources
     * @param contentType the content type to specify the text
     * @return the media label to be shown as a list item sub-text
     */
    public static String getMediaTypeText(@NonNull Context context, @Nullable String contentType) {
        if (isMediaTypeAudio(contentType)) {
            return context.getString(R.string.value_audio);
        }
        else if (isMediaTypeVideo(contentType)) {
            return context.getString(R.string.value_video);
        }
        else if (isMediaTypeImage(contentType)) {
            return context.getString(R.string.value_image);
        }
        return null;
    }

    /**
     * Gets the media URL of the specified attachment.
     * @param context the {@link Context} used to build the URL
     * @param attachmentAsset the attachment to specify the Url
     * @return the media URL
     */
    public static String getMediaUrl(@NonNull Context context, @NonNull AttachmentAsset attachmentAsset) {
        // A width of zero is passed through as the preview width for the full media URL.
        int width = 0;
        return Utils.getImagePreviewUrl(context, attachmentAsset, width);
    }

    /**
     * Gets if the specified attachment file data is of an audio or video media type.
     * @param attachmentAsset the attachment to check
     * @return true if the file data is an audio or video media type; otherwise false
     */
    public static boolean isAttachmentMediaTypeAudioVideo(@Nullable AttachmentAsset attachmentAsset) {
        // An attachment with no URL is never treated as audio or video, even when its content type
        // matches, so it falls through to the later branches in startMediaAttachments.
        return attachmentAsset != null
            && attachmentAsset.getUrl() != null
            && isAttachmentMediaTypeAudioVideo(attachmentAsset.getContentContentType());
    }

    /**
     * Gets if the specified attachment file data is of an image media type.
     * @param attachmentAsset the attachment to check
     * @return true if the file data is an image media type; otherwise false
     */
    public static boolean isAttachmentMediaTypeImage(@Nullable AttachmentAsset attachmentAsset) {
        return attachmentAsset != null
            && attachmentAsset.getUrl() != null
            && isMediaTypeImage(attachmentAsset.getContentContentType());
    }

    /**
     * Gets if the specified content type is an audio media type.
     * @param contentType the content type to check
     * @return true if the specified content type is an audio media type; otherwise false
     */
    public static boolean isMediaTypeAudio(@Nullable String contentType) {
        // Get the media type.
        MediaType mediaType = MEDIA_TYPE_AUDIO;

        // Get if the specified media is of audio content.
        boolean isMediaTypeAudio = false;
        // Only the top-level type is compared, so "audio/mpeg" and "audio/ogg" both count while
        // the subtype is ignored.
        if (mediaType != null) {
            MediaType contentMediaType = getMediaTypeFromContentType(contentType);
            if (contentMediaType != null) {
                isMediaTypeAudio = mediaType.type().equals(contentMediaType.type());
            }
        }

        Debug.v("isMediaTypeAudio: (type: %s, isAudio: %b)", contentType, isMediaTypeAudio);
        return isMediaTypeAudio;
    }

    /**
     * Gets if the specified content type is an image media type.
     * @param contentType the content type to check
     * @return true if the specified content type is an image media type; otherwise false
     */
    public static boolean isMediaTypeImage(@Nullable String contentType) {
        // Get the media type.
        MediaType mediaType = MEDIA_TYPE_IMAGE;

        // Get if the specified media is of image content.
        boolean isMediaTypeImage = false;
        // Matches on the top-level type only, so any "image/..." subtype returns true.
        if (mediaType != null) {
            MediaType contentMediaType = getMediaTypeFromContentType(contentType);
            if (contentMediaType != null) {
                isMediaTypeImage = mediaType.type().equals(contentMediaType.type());
            }
        }

        Debug.v("isMediaTypeImage: (type: %s, isImage: %b)", contentType, isMediaTypeImage);
        return isMediaTypeImage;
    }

    /**
     * Gets if the specified content type is a video media type.
     * @param contentType the content type to check
     * @return true if the specified content type is a video media type; otherwise false
     */
    public static boolean isMediaTypeVideo(@Nullable String contentType) {
        // Get the media type.
        MediaType mediaType = MEDIA_TYPE_VIDEO;

        // Get if the specified media is of video content.
        boolean isMediaTypeVideo = false;
        // Matches on the top-level type only, so any "video/..." subtype returns true.
        if (mediaType != null) {
            MediaType contentMediaType = getMediaTypeFromContentType(contentType);
            if (contentMediaType != null) {
                isMediaTypeVideo = mediaType.type().equals(contentMediaType.type());
            }
        }

        Debug.v("isMediaTypeVideo: (type: %s, isVideo: %b)", contentType, isMediaTypeVideo);
        return isMediaTypeVideo;
    }

    /**
     * Gets if the specified media attachment content type is supported.
     * @param contentType the media content type to check
     * @return true if the content type is supported; otherwise false
     */
    public static boolean isSupportedMediaType(@Nullable String contentType) {
        // Get the media type.
        MediaType contentMediaType = getMediaTypeFromContentType(contentType);

        // Get if the specified media is of a supported type.
        boolean isCategoriesSupportedMediaType = false;
        if (contentMediaType != null) {
            for (MediaType supportedMediaType : sSupportedMediaTypes) {
                if (supportedMediaType.type().equals(contentMediaType.type())) {
                    if (supportedMediaType.subtype().equals("*")
                        || supportedMediaType.subtype().equals(contentMediaType.subtype())) {
                        isCategoriesSupportedMediaType = true;
                        break;
                    }
                }
            }
        }

        Debug.v("isCategoriesSupportedMediaType: (type: %s, isCategoriesSupportedMediaType: %b)",
            contentType, isCategoriesSupportedMediaType);
        return isCategoriesSupportedMediaType;
    }

    /**
     * Starts an activity to open a media file at the specified URI and MIME type.
     * @param context the {@link Context} used to start the activity
     * @param uri the {@link Uri} of the media to start in a third-party app
     * @param mimeType the MIME type of the media to start in a third-party app
     */
    private static void startIntentForUriAndMimeType(
        @NonNull final Context context, @NonNull final Uri uri, @NonNull final String mimeType) {
        // Create a file intent.
        Debug.v("Creating a %s intent for %s", mimeType, uri);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, mimeType);
        // Lets the receiving app read the URI even when it points at content this app owns.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // Check if you can resolve the intent.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            // Start the intent.
            context.startActivity(intent);
        }
        else {
            // Show a dialog marked as unable to open the file.
            CustomDialogFragment.Builder builder = new CustomDialogFragment.Builder(context);
            builder
                .setSubTitle(R.string.unable_to_open_file)
                .setPositiveButton(R.string.contact_us, (dialog, which) -> new Utils.SupportEmailIntentBuilder((Activity)context)
                    .setBody(context.getString(R.string.file_error_x_x, uri, mimeType))
                    .startIntent())
                .setNegativeButton(android.R.string.cancel, null);
            builder.create().show();
        }
    }

    /**
     * Starts an asset description activity for the attachment and the other attachments of the same media kind.
     * @param context the {@link Context} used to start the activity
     * @param attachmentAsset the attachment to start
     * @param attachmentAssets the attachments to search for supported media types
     */
    public static void startMediaAttachments(@NonNull Context context, @NonNull AttachmentAsset attachmentAsset, @Nullable ArrayList<AttachmentAsset> attachmentAssets) {
        // Audio and video share one list and images get a separate one, so the viewer only pages
        // through attachments of the same kind as the one tapped.
        Debug.v();
        // Create a list of attachments to show.
        if (isAttachmentMediaTypeAudioVideo(attachmentAsset)) {
            ArrayList<AssetDescription> assetDescriptions = new ArrayList<>();

            // Check if we have attachments to narrow the list.
            if (attachmentAssets == null) {
                // Add the attachment.
                assetDescriptions.add(attachmentAsset);
            }
            else {
                // Iterate attachments processing media.
                for (AttachmentAsset otherAttachmentAsset : attachmentAssets) {
                    // Check if we have supported media content.
                    if (isAttachmentMediaTypeAudioVideo(otherAttachmentAsset)) {
                        // Add the attachment.
                        assetDescriptions.add(otherAttachmentAsset);

                        // Copy the source properties of the attachment to each media item.
                        otherAttachmentAsset.getSourceProperties().putAll(attachmentAsset.getSourceProperties());
                    }
                }
            }
            // indexOf returns -1 when the tapped attachment is not in the supplied list, so the
            // starting position is only valid when the list contains it.
            FragmentFactory.startAssetDescriptionActivity(context, assetDescriptions, assetDescriptions.indexOf(attachmentAsset));
        }
        // Check if we have an image.
        else if (isAttachmentMediaTypeImage(attachmentAsset)) {
            // Create a list of attachments to show.
            ArrayList<AssetDescription> assetDescriptions = new ArrayList<>();

            // Check if we have attachments to narrow the list.
            if (attachmentAssets == null) {
                // Add the attachment.
                assetDescriptions.add(attachmentAsset);
            }
            else {
                // Iterate attachments processing media.
                for (AttachmentAsset otherAttachmentAsset : attachmentAssets) {
                    // Check if we have supported media content.
                    if (isAttachmentMediaTypeImage(otherAttachmentAsset)) {
                        // Add the attachment.
                        assetDescriptions.add(otherAttachmentAsset);

                        // Copy the source properties of the attachment to each media item.
                        otherAttachmentAsset.getSourceProperties().putAll(attachmentAsset.getSourceProperties());
                    }
                }
            }

            // Start the attachment activity.
            FragmentFactory.startAssetDescriptionActivity(context, assetDescriptions, assetDescriptions.indexOf(attachmentAsset));
        }
        else if (attachmentAsset.getContentContentType() != null && attachmentAsset.getUrl() != null) {
            // Show the unsupported file intent.
            startIntentForUriAndMimeType(context, Uri.parse(attachmentAsset.getUrl()), attachmentAsset.getContentContentType());
        }

        // Track that we viewed an attachment.
        HashMap<String, String> properties = new HashMap<>();
        // Tracking always runs, even when no branch above opened anything, such as when the
        // content type or URL is null.
        properties.put(context.getString(R.string.property_attachment_id), String.valueOf(attachmentAsset.getId()));
        properties.put(context.getString(R.string.property_attachment_type), attachmentAsset.getContentContentType());
        properties.put(context.getString(R.string.property_attachment_title), attachmentAsset.getDisplayTitle());
        Analytics.trackEvent(context, context.getString(R.string.event_viewed_attachment), properties);
    }

    /**
     * Gets if the specified attachment file data is of an audio or video media type.
     * @param contentType the content type to check
     * @return true if the attachment file data is an audio or video media type; otherwise false
     */
    public static boolean isAttachmentMediaTypeAudioVideo(@Nullable String contentType) {
        return MediaHelper.isMediaTypeAudio(contentType) || MediaHelper.isMediaTypeVideo(contentType);
    }

}
