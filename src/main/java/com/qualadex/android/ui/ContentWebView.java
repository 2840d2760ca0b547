/*
 * Renders app HTML content in a WebView and connects page events back to Java. setContent hides
 * the view, then builds a Jsoup document on one shared background thread. The build adds font CSS,
 * click and media handlers, cached MathML images or the MathJax fallback, theme and color styles,
 * and saved highlights, then posts the serialized HTML back to the view's handler for
 * loadDataWithBaseURL. Page scripts call the WebInterface bridge exposed as Android, whose methods
 * post listener, annotation, image and highlight work to the main thread and feed media play and
 * stop events into analytics. Text selection opens a floating action mode that creates or removes
 * highlights through the page's Highlighter script.
 */
package com.qualadex.android.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.FontRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.qualadex.android.AssetHelper;
import com.qualadex.android.Debug;
import com.qualadex.android.FragmentFactory;
import com.qualadex.android.R;
import com.qualadex.android.Utils;
import com.qualadex.android.activity.BaseActivity;
import com.qualadex.android.analytics.Analytics;
import com.qualadex.android.mathml.MathmlUtils;
import com.qualadex.android.model.AnnotationAsset;
import com.qualadex.android.model.App;
import com.qualadex.android.model.AppAsset;
import com.qualadex.android.model.AttachmentAsset;
import com.qualadex.android.model.HighlightState;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.model.Syncable;
import com.qualadex.android.provider.DatabaseContract;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.jsoup.nodes.DataNode;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.select.Elements;

/**
 * Web view that displays HTML content with highlighting, MathML and embedded media support.
 */
public class ContentWebView extends WebView {

    /**
     * Format string whose single %s takes the numeric weight from setContent, so 600 gives body
     * {font-weight: 600; ...}. It also lowers the body's vertical alignment and sets a stroke
     * width of 40 for SVG path elements. It is appended only when the weight is nonzero.
     */
    private static final String CSS_FONT_WEIGHT = "<style>body {font-weight: %s; vertical-align: -0.650ex}path {stroke-width: 40}</style>";

    /**
     * Formatted with the text color twice, once for body text and once for links, which are dimmed
     * to 0.6 opacity. The doubled %% comes out of String.format as one percent sign, so the line
     * height becomes 142%.
     */
    private static final String CSS_HTML_STYLE_OVERRIDE =
            "<style>body {color:%s; " +
            "margin:0; " +
            "padding:0; " +
            "line-height:142%%;}" +
            "a {color:%s; " +
            "opacity:0.6}</style>";

    /** JavaScript that creates a highlight from the current selection. */
    public static final String JS_CREATE_HIGHLIGHT = "Highlighter.createHighlight();";

    /** JavaScript that removes the highlight with the given id. */
    public static final String JS_REMOVE_HIGHLIGHT = "Highlighter.removeHighlight('%s');";

    /** Template string for a cloze dropdown front template. */
    public static final String HTML_CLOZE_DROPDOWN_X_CLICKIDENTIFIER_X_CSSCLASS_X_TEXT_FRONT = "<span onclick=\"Android.onClickClozeDropdown('%1$s')\" class=\"%2$s\">%3$s</span>";

    /** Template string for a cloze dropdown back answer template. */
    public static final String HTML_CLOZE_DROPDOWN_X_CSSCLASS_X_TEXT_BACK_ANSWER = "<span class=\"%1$s\"></span><span class=\"%2$s\">%3$s</span>";

    /** Template string for a highlight back template. */
    public static final String HTML_HIGHLIGHT_X_ICONCSSCLASS_X_IDENTIFIER_X_CSSCLASS_X_TEXT_BACK = "<span class=\"%1$s\"></span><span id=\"%2$s\" class=\"%3$s\">%4$s</span>";

    /** Template string for a highlight front template. */
    public static final String HTML_HIGHLIGHT_X_IDENTIFIER_X_CSSCLASS_X_CLICKIDENTIFIER_X_IDENTIFIER_X_TEXT_FRONT = "<span id=\"%1$s\" class=\"%2$s\" onclick=\"Android.onClickHighlight('%3$d'); (function() { var el=getElementById('%4$s'); el.className = el.className === 'highlight-selected' ? 'highlight-non-selected' : 'highlight-selected'; }());\">%5$s</span>";

    /** Template string for a highlight legend template. */
    public static final String HTML_HIGHLIGHT_LEGEND_X_X_X = "<span class=\"highlight-checkmark-correct\"></span><span style=\"line-height: 2.5;\" class=\"highlight-selected-correct\">%1$s</span>" +
            "<br/>" +
            "<span class=\"highlight-checkmark-incorrect\"></span><span style=\"line-height: 2.5;\" class=\"highlight-selected-incorrect\">%2$s</span>" +
            "<br/>" +
            "<span class=\"highlight-checkmark-correct\"></span><span style=\"line-height: 2.5;\" class=\"highlight-non-selected-correct\">%3$s</span>";

    private static final String JS_HIGHLIGHTER = "<script type='text/javascript' src='highlighter/highlighter.js'></script>";

    /**
     * Configures MathJax for MathML input with HTML-CSS output and automatic line breaking, and
     * hides its menu and status messages. It also queues a call to
     * Android.onMathJaxRenderCompleted once typesetting finishes, which makes the view visible
     * again. It is added only when at least one math element had no cached image.
     */
    private static final String JS_MATHML_SUPPORT = "<script type='text/x-mathjax-config'>" +
            "MathJax.Hub.Config({ " +
            "showMathMenu:false," +
            "messageStyle:'none'," +
            "jax:['input/MathML','output/HTML-CSS']," +
            "extensions:['mml2jax.js']," +
            "'HTML-CSS':{linebreaks:{automatic:true}}});" +
            "MathJax.Hub.Queue(function() { Android.onMathJaxRenderCompleted(); });" +
            "</script>" +
            "<script type='text/javascript' src='MathJax/MathJax.js'></script>";

    /**
     * Defines onClickStopPropagate, the page-side handler for images, annotations and media
     * elements. It stops the event from bubbling to the body, whose own onClick would otherwise
     * also report a plain Android.onClick, and then forwards the type, data and text content to
     * Android.onClickElement.
     */
    private static final String JS_ONCLICK = "<script>function onClickStopPropagate(e, type, data, textContent) { var evt = e ? e:window.event; if (evt.stopPropagation) evt.stopPropagation(); if (evt.cancelBubble!=null) evt.cancelBubble = true; Android.onClickElement(type, data, textContent);}</script>";

    /**
     * Run from onPageFinished rather than embedded in the HTML. If the page has an element with id
     * showMore, its clicks are reported as the show_more type, which onClickElement turns into a
     * click on a view with id more.
     */
    private static final String JS_ON_SHOW_MORE_CLICK = "(function() { var element = document.getElementById(\"showMore\"); if (element) {  console.log(\"Found element id: showMore\");  element.addEventListener(\"click\",    function() {    Android.onClickElement('show_more', '', '');   }  ); }}())";

    /**
     * Initializes the highlighter with a click callback that reports a highlight id as the
     * highlight type, so tapping a saved highlight opens the remove-highlight action mode.
     * setContent inserts it into the body after the data-highlights attributes are written.
     */
    private static final String JS_RESTORE_HIGHLIGHTS = "<script type='text/javascript'> Highlighter.init({  onClick: function(hid) {   Android.onClickElement('highlight', hid, '');  } }); </script>";

    /**
     * Pauses every audio and video element in the page. Pausing fires each element's onPause
     * handler set in setClickListeners, so open playback is reported as a stop event.
     */
    private static final String JS_PAUSE_EMBEDDED_MEDIA = "(function() { var medias = document.querySelectorAll('audio, video'); medias.forEach(function(media) {  media.pause(); })}())";

    /**
     * Static, so all instances share one worker thread. Documents from every setContent call are
     * built one at a time in submission order, off the main thread, because building parses HTML
     * and queries the content resolver.
     */
    private static final ExecutorService sExecutorService = Executors.newSingleThreadExecutor();

    /** The interface callback for receiving information from the content webview. */
    public interface WebViewCallback {
        /**
         * Called when a value is selected by clicking on it.
         * @param value the value
         */
        void onValueSelected(String value);
    }

    /**
     * Keeps navigation inside the app: link taps go to in-app screens or external handlers, and
     * the page load callbacks reveal the view that setContent hid.
     */
    public class WebClient extends WebViewClient {

        /**
         * Returning true on every path means the WebView never navigates by itself. A URI that
         * maps to a navigation item opens that screen, and a mailto URI starts the support email
         * intent. Anything else is opened through Utils.openUrlInCustomTabs, including the first
         * two cases when no activity can be found from the context.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            Debug.v("url: %s", request.getUrl().toString());
            // Check if URL was a deeplink and if so, open it in the app.
            Context context = view.getContext();
            Activity activity = Utils.getActivity(context);
            Uri uri = request.getUrl();
            NavigationItemAsset navigationItemAsset = Utils.getNavigationItemAssetFromUri(context, uri);
            Debug.v("navigationItemAsset: %s", navigationItemAsset);
            if (activity != null && navigationItemAsset != null) {
                FragmentFactory.startDeeplinkNavigationItem(activity, navigationItemAsset);
            } else if (activity != null && "mailto".equalsIgnoreCase(uri.getScheme())) {
                new Utils.SupportEmailIntentBuilder(activity).setUri(uri).startIntent();
            } else {
                Utils.openUrlInCustomTabs(context, uri.toString(), mContext.getString(R.string.value_web_view));
            }
            return true;
        }

        /**
         * Reveals the view as soon as the new page's content is about to be drawn, which can
         * happen before onPageFinished.
         */
        @Override
        public void onPageCommitVisible(WebView view, String url) {
            super.onPageCommitVisible(view, url);
            Debug.v();

            // Web view is loaded with content, display it.
            view.setVisibility(View.VISIBLE);
        }

        /**
         * Attaches the show-more handler once the DOM exists, shows the view again and, if a
         * height listener is set, reports the measured height.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // Add onClick handler for Show More button.
            evaluateJavascript(JS_ON_SHOW_MORE_CLICK, null);

            // Web view is loaded with content, display it.
            view.setVisibility(View.VISIBLE);

            // To get final height, view group onMeasure has to get called, which usually happens
            // after webview has been fully loaded.
            if (mOnContentHeightChangedListener != null) {
                // The 100 ms delay lets a layout pass run first, so the WRAP_CONTENT height
                // reflects the loaded page rather than the height from before loading.
                view.postDelayed(() -> {
                    mOnContentHeightChangedListener.onHeightChanged(view.getMeasuredHeight());
                }, 100);
            }
        }

    }

    /**
     * Passes HTML5 fullscreen video requests to the hosting BaseActivity. If the context does not
     * resolve to one, the requests are ignored and the callback is not called.
     */
    public class ChromeClient extends WebChromeClient {

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            Debug.v();
            Activity activity = Utils.getActivity(mContext);
            if (activity instanceof BaseActivity) {
                ((BaseActivity) activity).showHTML5FullscreenVideo(view, callback);
            }
        }

        @Override
        public void onHideCustomView() {
            Debug.v();
            Activity activity = Utils.getActivity(mContext);
            if (activity instanceof BaseActivity) {
                ((BaseActivity) activity).hideHTML5FullscreenVideo();
            }
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            return super.onConsoleMessage(consoleMessage);
        }

    }

    public class WebInterface {

        /**
         * The view passed to onClick listeners and revealed after MathJax rendering; setupView
         * passes this ContentWebView.
         */
        private final WebView webView;

        public WebInterface(WebView webView) {
            this.webView = webView;
        }

        /**
         * Called from the body onClick attribute added by setClickListeners. Element handlers stop
         * propagation, so this fires only for taps that onClickStopPropagate did not handle.
         */
        @JavascriptInterface
        public void onClick() {
            Debug.v();
            if (mOnClickListener != null) {
                mHandler.post(() -> mOnClickListener.onClick(webView));
            }
        }

        /**
         * Called by the span built from the cloze dropdown front template with its click
         * identifier. The identifier is passed unchanged to the WebViewCallback on the main
         * thread.
         */
        @JavascriptInterface
        public void onClickClozeDropdown(@Nullable final String value) {
            Debug.v("value: %s", value);
            if (mWebViewCallback != null) {
                mHandler.post(() -> mWebViewCallback.onValueSelected(value));
            }
        }

        /**
         * Dispatches on the type strings in DataType, which must match the strings written into
         * the page by setClickListeners and the JS constants; unknown types do nothing. Plain
         * audio and video clicks only log, because playback analytics come from the play and stop
         * types.
         */
        @JavascriptInterface
        public void onClickElement(final String type, final String data, final String textContent) {
            Debug.v("type: %s, data: %s, textContent: %s", type, data, textContent);
            switch (type) {
                // data is the annotation's data-id and must parse as an integer. The annotation is
                // loaded on the bridge thread, and only showing the overlay, with the clicked text
                // and the current asset, moves to the main thread.
                case DataType.ANNOTATION:
                    AnnotationAsset annotation = AssetHelper.loadAnnotation(mContext.getContentResolver(), Integer.parseInt(data));
                    Debug.v("annotation: %s", annotation);
                    if (annotation != null && mContext instanceof BaseActivity) {
                        mHandler.post(() -> ((BaseActivity) mContext).showAnnotationOverlay(annotation, textContent, mSyncableAsset));
                    }
                    break;
                case DataType.AUDIO:
                    Debug.v("onAudioClick");
                    break;
                // For media types the third argument carries the attachment id from the source
                // element, which createEmbeddedMediaUrlProperties uses to add the id and the
                // title.
                case DataType.AUDIO_PLAY:
                    Debug.v("onAudioPlay url: %s", data);
                    trackAnalyticsEvent(R.string.event_viewed_av_track, createEmbeddedMediaUrlProperties(data, textContent, PROPERTY_MEDIA_AUDIO, PROPERTY_TIME_START));
                    break;
                case DataType.AUDIO_STOP:
                    Debug.v("onAudioStop url: %s", data);
                    trackAnalyticsEvent(R.string.event_ended_av_track, createEmbeddedMediaUrlProperties(data, textContent, PROPERTY_MEDIA_AUDIO, PROPERTY_TIME_END));
                    break;
                // data is the highlight id from the restore script's click callback. The floating
                // action mode replaces its menu with remove and close items. onGetContentRect
                // anchors it to a zero-size rectangle at the last ACTION_DOWN position recorded by
                // onTouchEvent, in raw screen coordinates.
                case DataType.HIGHLIGHT:
                    Activity highlightActivity = Utils.getActivity(mContext);
                    if (mSyncableAsset != null && !TextUtils.isEmpty(data) && highlightActivity instanceof BaseActivity) {
                        mHandler.post(() -> ((BaseActivity) highlightActivity).startActionMode(new ActionMode.Callback2() {
                            @Override
                            public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
                                addRemoveHighlightActionMode(actionMode, data);
                                return true;
                            }

                            @Override public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) { return false; }

                            @Override public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) { return false; }

                            @Override public void onDestroyActionMode(ActionMode actionMode) {}

                            @Override
                            public void onGetContentRect(ActionMode mode, View view, Rect outRect) {
                                super.onGetContentRect(mode, view, outRect);
                                outRect.set((int) mTouchX, (int) mTouchY, (int) mTouchX, (int) mTouchY);
                            }
                        }, ActionMode.TYPE_FLOATING));
                    }
                    break;
                // The click handler is always written into img tags, so this flag is checked here
                // at click time and a change also applies to images already on screen.
                case DataType.IMAGE:
                    Debug.v("imageClickEnabled: %b, url: %s", mImageClickEnabled, data);
                    if (mImageClickEnabled) {
                        mHandler.post(() -> Utils.openImageUrlInFullscreen(mContext, data));
                    }
                    break;
                // A throwaway view with id R.id.more lets the click listener tell the show-more
                // button apart from an ordinary body tap, where onClick receives the web view
                // itself.
                case DataType.SHOW_MORE:
                    Debug.v("Clicked Show More button");
                    if (mOnClickListener != null) {
                        View view = new View(mContext);
                        view.setId(R.id.more);
                        mHandler.post(() -> mOnClickListener.onClick(view));
                    }
                    break;
                case DataType.VIDEO:
                    Debug.v("onVideoClick");
                    break;
                case DataType.VIDEO_PLAY:
                    Debug.v("onVideoPlay url: %s", data);
                    trackAnalyticsEvent(R.string.event_viewed_av_track, createEmbeddedMediaUrlProperties(data, textContent, PROPERTY_MEDIA_VIDEO, PROPERTY_TIME_START));
                    break;
                case DataType.VIDEO_STOP:
                    Debug.v("onVideoStop url: %s", data);
                    trackAnalyticsEvent(R.string.event_ended_av_track, createEmbeddedMediaUrlProperties(data, textContent, PROPERTY_MEDIA_VIDEO, PROPERTY_TIME_END));
                    break;
            }
        }

        /**
         * Reached from the highlight front template's onclick with its click identifier. Like
         * cloze dropdown clicks, the value goes to WebViewCallback.onValueSelected.
         */
        @JavascriptInterface
        public void onClickHighlight(@Nullable final String value) {
            Debug.v("value: %s", value);
            if (mWebViewCallback != null) {
                mHandler.post(() -> mWebViewCallback.onValueSelected(value));
            }
        }

        /**
         * Queued by the MathJax config after typesetting, and reveals the view that
         * useMathmlFallback hid. The work is posted through the web view because this method runs
         * on the bridge thread.
         */
        @JavascriptInterface
        public void onMathJaxRenderCompleted() {
            Debug.v();
            if (webView != null) {
                webView.post(() -> webView.setVisibility(View.VISIBLE));
            }
        }

        /**
         * Lets page scripts remove a highlight by passing its serialized state. Failure is silent
         * here, unlike removal from the action menu.
         */
        @JavascriptInterface
        public void removeHighlight(final String data) {
            mHandler.post(() -> deleteHighlight(data, false));
        }

    }

    /**
     * Type tokens shared with the page: the generated scripts pass these exact strings as the
     * first argument to Android.onClickElement, and the switch in onClickElement matches on them.
     */
    public static class DataType {
        public static final String ANNOTATION = "annotation";
        public static final String AUDIO = "audio";
        public static final String AUDIO_PLAY = "audio_play";
        public static final String AUDIO_STOP = "audio_stop";
        public static final String HIGHLIGHT = "highlight";
        public static final String IMAGE = "image";
        public static final String SHOW_MORE = "show_more";
        public static final String VIDEO = "video";
        public static final String VIDEO_PLAY = "video_play";
        public static final String VIDEO_STOP = "video_stop";
    }

    /**
     * An annotation type used only to hold the CSS class name constants for the cloze dropdown
     * templates.
     */
    public @interface HtmlClozeDropdownCssClassNames {
        String Correct = "cloze-correct-v2";
        String Incorrect = "cloze-incorrect-v2";
        String Selected = "cloze-selected-v2";
        String Unselected = "cloze-unselected-v2";
    }

    /**
     * CSS class names for the highlight templates. TextSelected and TextNonSelected are the two
     * classes the front template's onclick toggles between, and IconNone leaves the icon span
     * without a class.
     */
    public @interface HtmlHighlightCssClassNames {
        String IconCorrect = "highlight-checkmark-correct";
        String IconIncorrect = "highlight-checkmark-incorrect";
        String IconNone = "";

        String TextNonSelected = "highlight-non-selected";
        String TextNonSelectedCorrect = "highlight-non-selected-correct";
        String TextSelected = "highlight-selected";
        String TextSelectedCorrect = "highlight-selected-correct";
        String TextSelectedIncorrect = "highlight-selected-incorrect";
    }

    /**
     * Keys and values for media analytics properties. The time start and time end keys also mark a
     * property map as a media event, which trackAnalyticsEvent checks to decide how to report it.
     */
    public static final String PROPERTY_MEDIA_AUDIO = "Audio";
    public static final String PROPERTY_MEDIA_TYPE = "Media Type";
    public static final String PROPERTY_MEDIA_VIDEO = "Video";
    public static final String PROPERTY_TIME_END = "Time End";
    public static final String PROPERTY_TIME_START = "Time Start";

    private static final String DEFAULT_CSS_INTER = "@font-face {" +
            "    font-family: \"inter\";" +
            "    src: url(\"file:///android_res/font/inter_thin.ttf\");" +
            "    font-weight: 100;" +
            "    font-style: normal;" +
            "}" +
            "@font-face {" +
            "    font-family: \"inter\";" +
            "    src: url(\"file:///android_res/font/inter_thin_italic.ttf\");" +
            "    font-weight: 100;" +
            "    font-style: italic;" +
            "}" +
            "@font-face {" +
            "    font-family: \"inter\";" +
            "    src: url(\"file:///android_res/font/inter_extra_light.ttf\");" +
            "    font-weight: 200;" +
            "    font-style: normal;" +
            "}" +
            "@font-face {" +
            "    font-family: \"inter\";" +
            "    src: url(\"file:///android_res/font/inter_extra_light_italic.ttf\");" +
            "    font-weight: 200;" +
            "    font-style: italic;" +
            "}" +
            "@font-face {" +
            "    font-family: \"inter\";" +
            "    src: url(\"file:///android_res/font/inter_light.ttf\");" +
            "    font-weight: 300;" +
            "    font-style: normal;" +
            "}" +
            "@font-face {" +
            "    font-family: \"inter\";" +
            "    src: url(\"file:///android_res/font/inter_light_italic.ttf\");" +
            "    font-weight: 300;" +
            "    font-style: italic;" +
            "}" +
            "@font-face {" +
            "    font-family: \"inter\";" +
            "    src: url(\"file:///android_res/font/inter_regular.ttf\");" +
            "    font-weight: 400;" +
            "    font-style: normal;" +
            "}" +
            "@font-face {" +
            "    font-family: \"inter\";" +
            "    src: url(\"file:///android_res/font/inter_italic.ttf\");" +
            "    font-weight: 400;" +
            "    font-style: italic;" +
            "}" +
            "@font-face {" +
            "    font-family: \"inter\";" +
            "    src: url(\"file:///android_res/font/inter_medium.ttf\");" +
            "    font-weight: 500;" +
            "    font-style: normal;" +
            "}" +
            "@font-face {" +
            "    font-family: \"inter\";" +
            "    src: url(\"file:///android_res/font/inter_medium_italic.ttf\");" +
            "    font-weight: 500;" +
            "    font-style: italic;" +
            "}" +
            "@font-face {" +
            "    font-family: \"inter\";" +
            "    src: url(\"file:///android_res/font/inter_semi_bold.ttf\");" +
            "    font-weight: 600;" +
            "    font-style: normal;" +
            "}" +
            "@font-face {" +
            "    font-family: \"inter\";" +
            "    src: url(\"file:///android_res/font/inter_semi_bold_italic.ttf\");" +
            "    font-weight: 600;" +
            "    font-style: italic;" +
            "}" +
            "@font-face {" +
            "    font-family: \"inter\";" +
            "    src: url(\"file:///android_res/font/inter_bold.ttf\");" +
            "    font-weight: 700;" +
            "    font-style: normal;" +
            "}" +
            "@font-face {" +
            "    font-family: \"inter\";" +
            "    src: url(\"file:///android_res/font/inter_bold_italic.ttf\");" +
            "    font-weight: 700;" +
            "    font-style: italic;" +
            "}" +
            "@font-face {" +
            "    font-family: \"inter\";" +
            "    src: url(\"file:///android_res/font/inter_extra_bold.ttf\");" +
            "    font-weight: 800;" +
            "    font-style: normal;" +
            "}" +
            "@font-face {" +
            "    font-family: \"inter\";" +
            "    src: url(\"file:///android_res/font/inter_extra_bold_italic.ttf\");" +
            "    font-weight: 800;" +
            "    font-style: italic;" +
            "}" +
            "@font-face {" +
            "    font-family: \"inter\";" +
            "    src: url(\"file:///android_res/font/inter_black.ttf\");" +
            "    font-weight: 900;" +
            "    font-style: normal;" +
            "}" +
            "@font-face {" +
            "    font-family: \"inter\";" +
            "    src: url(\"file:///android_res/font/inter_black_italic.ttf\");" +
            "    font-weight: 900;" +
            "    font-style: italic;" +
            "}" +
            "body {" +
            "    font-family: 'inter';" +
            "    background-color: transparent;" +
            "}";
    /**
     * Same pattern as the inter CSS for the crimson_text family, which has only weights 400, 600
     * and 700. createDefaultHtmlTemplate picks it only when the font resource id is
     * R.font.crimson_text.
     */
    private static final String DEFAULT_CSS_CRIMSON_TEXT = "@font-face {" +
            "    font-family: \"crimson_text\";" +
            "    src: url(\"file:///android_res/font/crimson_text_regular.ttf\");" +
            "    font-weight: 400;" +
            "    font-style: normal;" +
            "}" +
            "@font-face {" +
            "    font-family: \"crimson_text\";" +
            "    src: url(\"file:///android_res/font/crimson_text_italic.ttf\");" +
            "    font-weight: 400;" +
            "    font-style: italic;" +
            "}" +
            "@font-face {" +
            "    font-family: \"crimson_text\";" +
            "    src: url(\"file:///android_res/font/crimson_text_semi_bold.ttf\");" +
            "    font-weight: 600;" +
            "    font-style: normal;" +
            "}" +
            "@font-face {" +
            "    font-family: \"crimson_text\";" +
            "    src: url(\"file:///android_res/font/crimson_text_semi_bold_italic.ttf\");" +
            "    font-weight: 600;" +
            "    font-style: italic;" +
            "}" +
            "@font-face {" +
            "    font-family: \"crimson_text\";" +
            "    src: url(\"file:///android_res/font/crimson_text_bold.ttf\");" +
            "    font-weight: 700;" +
            "    font-style: normal;" +
            "}" +
            "@font-face {" +
            "    font-family: \"crimson_text\";" +
            "    src: url(\"file:///android_res/font/crimson_text_bold_italic.ttf\");" +
            "    font-weight: 700;" +
            "    font-style: italic;" +
            "}" +
            "body {" +
            "    font-family: 'crimson_text';" +
            "    background-color: transparent;" +
            "}";

    /**
     * Receives the measured height after each page load; see onPageFinished.
     */
    public interface OnContentHeightChangedListener {
        /**
         * The height of the web view content has been updated.
         *
         * @param height The new height.
         */
        void onHeightChanged(int height);
    }

    /**
     * When true, each direct child element of the body is wrapped in an s element during the next
     * setContent.
     */
    protected boolean bStrikeThrough;
    /**
     * Checked during document building; when true, the theme content CSS from the app is not
     * added.
     */
    private boolean mExcludeCmsCss = false;
    private boolean mImageClickEnabled = true;
    /**
     * The serialized HTML last built by setContent, assigned on the worker thread just before
     * loading is posted.
     */
    protected String mContent;
    protected Context mContext;
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * constructed the view. Bridge callbacks and finished documents are delivered through it.
     */
    protected Handler mHandler = new Handler();
    /**
     * Per-instance analytics properties set by setContent. trackAnalyticsEvent adds them after the
     * event-specific properties, so on a shared key the instance value wins.
     */
    private HashMap<String, String> mProperties;
    private View.OnClickListener mOnClickListener;
    private OnContentHeightChangedListener mOnContentHeightChangedListener;

    /** The associated syncable asset set with #setContent(..) calls. */
    private Syncable mSyncableAsset;

    /**
     * Open media play events keyed by media URL. Each value holds exactly one entry, keyed by the
     * string resource id of the start event and mapped to the properties tracked with it. A second
     * play of the same URL replaces the saved entry.
     */
    private final HashMap<String, SparseArray<HashMap<String, String>>> mMediaEvents = new HashMap<>();

    /**
     * Color string used both in the style override CSS and to tint cached MathML images.
     */
    protected String mTextColorString;
    private boolean mStyleOverrideEnabled = true;
    /**
     * When set, it is written to the body as data-highlightable-id, so saved highlights for that
     * id are attached to the body.
     */
    protected String mHighlightAttributeId;

    /** The last x position from a recent touch event. */
    private float mTouchX;
    /** The last y position from a recent touch event. */
    private float mTouchY;

    /**
     * Chooses the default font CSS: R.font.crimson_text selects the crimson_text CSS, and any
     * other value, including the default 0, selects inter.
     */
    protected @FontRes int mFontFamilyResourceId;

    private WebViewCallback mWebViewCallback;

    /**
     * Each constructor runs setupView after the WebView superclass is built.
     */
    public ContentWebView(Context context) {
        super(context);
        setupView(context);
    }

    public ContentWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView(context);
    }

    public ContentWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupView(context);
    }

    /**
     * Adds the Highlight item to the selection menu. Tapping it runs Highlighter.createHighlight
     * in the page, and the callback receives the script's result as a JSON string. If that parses
     * with no error and nonempty text, the highlight is saved for the current asset; otherwise a
     * toast is shown. The action mode is finished in both cases.
     */
    private void addCreateHighlightActionMode(@NonNull ActionMode actionMode, Menu menu) {
        Debug.v();

        if (menu != null) {
            menu.add(R.string.highlight)
                    .setOnMenuItemClickListener(menuItem -> {
                        evaluateJavascript(JS_CREATE_HIGHLIGHT, s -> {
                            Debug.v("highlight: %s; highlightableAsset: %s", s, mSyncableAsset);

                            HighlightState state = HighlightState.fromHighlighterJson(s);
                            Debug.v("highlightState: %s", state);

                            int messageId;
                            Context context = mContext;

                            // Error code 0 means no error, 100 means the selection spans multiple sections.
                            if (mSyncableAsset != null && state != null && state.getJsErrorCode() == 0 && !TextUtils.isEmpty(state.getHighlightText())) {
                                AssetHelper.updateHighlight(context, state, mSyncableAsset, false);

                                trackAnalyticsEvent(R.string.event_highlighted_text);
                            } else {
                                // Any other failure, including a null parse result, a missing
                                // asset or empty text, gets the generic message.
                                if (state != null && state.getJsErrorCode() == 100) {
                                    messageId = R.string.cannot_highlight_multiple_sections;
                                } else {
                                    messageId = R.string.cannot_save_highlight;
                                }
                                Toast.makeText(context, messageId, Toast.LENGTH_SHORT).show();
                            }

                            actionMode.finish();

                        });
                        return true;
                    });
        }
    }

    /**
     * Replaces the floating menu for a tapped highlight with Remove and Close items. Remove runs
     * Highlighter.removeHighlight for the id, passes the returned state to deleteHighlight with
     * failure toasts on, and finishes the mode; Close only finishes it.
     */
    private void addRemoveHighlightActionMode(@NonNull ActionMode actionMode, @NonNull String hid) {
        Debug.v(hid);

        Menu menu = actionMode.getMenu();
        if (menu != null) {
            // Clears any items already in the menu so only these two remain.
            menu.clear();

            // Add remove highlight item
            menu.add(R.string.remove_highlight)
                    .setOnMenuItemClickListener(menuItem -> {
                        evaluateJavascript(String.format(JS_REMOVE_HIGHLIGHT, hid), s1 -> {
                            deleteHighlight(s1, true);
                            actionMode.finish();
                        });
                        return true;
                    });

            // Add close item
            menu.add(R.string.close)
                    .setIcon(R.drawable.icon_close)
                    .setOnMenuItemClickListener(menuItem -> {
                        actionMode.finish();
                        return true;
                    });
        }

    }

    /** Creates default content string with given font family resource id. */
    private static String createDefaultHtmlTemplate(@FontRes int fontFamilyResourceId) {
        // Builds a minimal page with a viewport fixed to device width, zooming disabled, the
        // chosen font CSS in a style element and an empty body. For example, R.font.crimson_text
        // yields the crimson_text CSS, and any other id yields the inter CSS.
        Debug.v("fontFamilyResourceId: %d", fontFamilyResourceId);

        return "<html>" +
                "<head>" +
                "<meta name='viewport' content='width=device-width, user-scalable=no'>" +
                "<style>" +
                (R.font.crimson_text == fontFamilyResourceId ? DEFAULT_CSS_CRIMSON_TEXT : DEFAULT_CSS_INTER) +
                "</style>" +
                "</head>" +
                "<body>" +
                "</body>" +
                "</html>";
    }

    /** Create attachment content properties. */
    private HashMap<String, String> createEmbeddedMediaUrlProperties(String url, String attachmentIdString, String mediaTypeProperty, String timeProperty) {
        // The parameter named attachmentIdString receives the textContent argument from the
        // bridge, which for media is the source's data-hlt-attachment-id. For a play of a.mp3 with
        // id 42, the map holds the media name a.mp3, Time Start set to the current milliseconds,
        // Media Type Audio, and the av id 42. When attachment 42 is found, its name is added as
        // the av title.
        Debug.v("url: %s, attachmentId: %s", url, attachmentIdString);

        HashMap<String, String> properties = new HashMap<>();

        // Set media url
        properties.put(mContext.getString(R.string.property_media_name), url);

        // Set time event
        properties.put(timeProperty, String.valueOf(System.currentTimeMillis()));

        // Set media type
        properties.put(PROPERTY_MEDIA_TYPE, mediaTypeProperty);

        // Set attachment id if found
        if (!TextUtils.isEmpty(attachmentIdString)) {
            properties.put(mContext.getString(R.string.property_av_id), attachmentIdString);
            // A non-numeric id or a failed lookup is ignored; the id property stays, but no title
            // is added.
            try {
                AttachmentAsset attachmentAsset = AssetHelper.loadAttachment(mContext, Integer.parseInt(attachmentIdString));
                Debug.v("attachmentAsset: %s", attachmentAsset);
                if (attachmentAsset != null) {
                    properties.put(mContext.getString(R.string.property_av_title), attachmentAsset.getName());
                }
            } catch (Exception ignored) {
            }
        }

        return properties;
    }

    /** Remove a highlight. */
    private void deleteHighlight(String s, boolean showFailure) {
        // s is the highlighter JSON from the page. A parsed state with nonempty text is written
        // through AssetHelper.updateHighlight with its last argument true, where creation passes
        // false, and the removal is tracked. Otherwise a toast appears only when showFailure is
        // set, which the action menu sets and the bridge method does not.
        Debug.v("Highlight to delete: %s", s);

        Context context = mContext;

        HighlightState state = HighlightState.fromHighlighterJson(s);
        if (mSyncableAsset != null && state != null && !TextUtils.isEmpty(state.getHighlightText())) {
            AssetHelper.updateHighlight(mContext, state, mSyncableAsset, true);

            trackAnalyticsEvent(R.string.event_remove_highlighted_text);
        } else {
            if (showFailure) {
                Toast.makeText(context, context.getString(R.string.cannot_delete_highlight), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /** Escapes a value for use inside a single-quoted JavaScript string literal. */
    private static String escapeJsString(@NonNull String value) {
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '"': sb.append("\\\""); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '<': sb.append("\\u003C"); break;
                case '>': sb.append("\\u003E"); break;
                default:
                    if (c < 0x20 || c == 0x2028 || c == 0x2029) {
                        sb.append(String.format(Locale.US, "\\u%04X", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        return sb.toString();
    }

    /** Adds click and playback handlers to the body, images, annotations and media elements. */
    private Document setClickListeners(@NonNull Document document) {
        // Rewrites the document in place and returns the same instance. Element taps are routed
        // through onClickStopPropagate so they do not also reach the body handler.
        Debug.v("Document: %s", document);

        // Add the onClick attribute to body tag.
        Element body = document.body();
        if (body != null) {
            // Body taps not stopped by an element handler reach WebInterface.onClick.
            body.attr("onClick", "Android.onClick()");
        }

        // Add custom onClick script to head.
        Element head = document.head();
        if (head != null) {
            // A DataNode writes the script without entity-escaping its characters, which a text
            // node would do.
            head.appendChild(new DataNode(JS_ONCLICK));
        }

        // Update image elements to enable click to fullscreen.
        Elements imageElements = document.getElementsByTag("img");
        for (Element element : imageElements) {
            // If element contains attribute to ignore, don't add onClick event.
            boolean ignoreImage = Boolean.parseBoolean(element.attr("data-hlt-ignore"));
            if (!ignoreImage) {
                element.attr("onClick", "onClickStopPropagate(event, 'image', this.src)");
            }
            Debug.v("element: %s", element);
        }

        // Make annotation elements clickable.
        Elements spanElements = document.select("span[class=annotation]");
        for (Element element : spanElements) {
            boolean ignoreAnnotation = Boolean.parseBoolean(element.attr("data-hlt-ignore"));
            if (!ignoreAnnotation) {
                // Inside an inline handler, getAttribute resolves against the element itself, so
                // this passes the span's data-id and its text.
                element.attr("onClick", "onClickStopPropagate(event, 'annotation', getAttribute('data-id'), this.textContent)");
            }
            Debug.v("element: %s", element);
        }

        // Set up video elements for video resources.
        Elements videoElements = document.getElementsByTag("video");
        for (Element element : videoElements) {
            String source = "";
            String attachmentId = "";

            // Only the first nested source element is read; without one, the handlers report empty
            // strings for the URL and the id.
            Node sourceNode = element.getElementsByTag("source").first();
            if (sourceNode != null) {
                source = sourceNode.attr("src");
                attachmentId = sourceNode.attr("data-hlt-attachment-id");
            }

            // Escaped because both values are pasted into single-quoted JS strings in the handlers
            // below.
            source = escapeJsString(source);
            attachmentId = escapeJsString(attachmentId);
            element.attr("onPlay", "Android.onClickElement('video_play', '" + source + "', '" + attachmentId + "')");
            // Pause and end both report video_stop, so the end event fires on whichever comes
            // first. A second stop without a play in between finds no saved entry and tracks
            // nothing.
            element.attr("onPause", "Android.onClickElement('video_stop', '" + source + "', '" + attachmentId + "')");
            element.attr("onEnded", "Android.onClickElement('video_stop', '" + source + "', '" + attachmentId + "')");

            // The empty data makes this a logged no-op in onClickElement; its effect is to stop
            // the tap from reaching the body.
            element.attr("onClick", "onClickStopPropagate(event, 'video', '')");
        }

        // Set up audio elements for audio resources.
        Elements audioElements = document.getElementsByTag("audio");
        for (Element element : audioElements) {
            String source = "";
            String attachmentId = "";

            Node sourceNode = element.getElementsByTag("source").first();
            if (sourceNode != null) {
                source = sourceNode.attr("src");
                attachmentId = sourceNode.attr("data-hlt-attachment-id");
            }

            source = escapeJsString(source);
            attachmentId = escapeJsString(attachmentId);
            // Same pairing as for video, reported with the audio types.
            element.attr("onPlay", "Android.onClickElement('audio_play', '" + source + "', '" + attachmentId + "')");
            element.attr("onPause", "Android.onClickElement('audio_stop', '" + source + "', '" + attachmentId + "')");
            element.attr("onEnded", "Android.onClickElement('audio_stop', '" + source + "', '" + attachmentId + "')");

            element.attr("onClick", "onClickStopPropagate(event, 'audio', '')");
        }

        return document;
    }

    /**
     * Sets up the clients, the JS bridge and the settings, and runs from every constructor. In the
     * layout editor it stops after storing the context, so previews get no clients, bridge or
     * settings.
     */
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void setupView(Context context) {
        Debug.v();

        setFocusable(false);

        mContext = context;

        if (isInEditMode()) return;

        ChromeClient chromeClient = new ChromeClient();
        setWebChromeClient(chromeClient);

        WebClient webClient = new WebClient();
        setWebViewClient(webClient);

        setBackgroundColor(Color.TRANSPARENT);

        // Full width, with the height wrapping the content, which is the value the delayed
        // measurement in onPageFinished reports.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        setLayoutParams(params);

        // The WebInterface members can be accessed via javascript Android.<method_name>().
        addJavascriptInterface(new WebInterface(this), "Android");

        WebSettings webSettings = getSettings();
        // JavaScript is required for the bridge, the highlighter and MathJax, and images load
        // automatically for inline img tags.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setDomStorageEnabled(true);
        // Remote resources are fetched from the network rather than the cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
    }

    /**
     * Highlighting is offered only for an asset that reports itself highlightable.
     */
    private boolean supportsActionMenu() {
        return mSyncableAsset != null && mSyncableAsset.isHighlightable();
    }

    private void trackAnalyticsEvent(@StringRes int eventResId) {
        trackAnalyticsEvent(eventResId, null);
    }

    /**
     * Merges event properties, instance properties and asset details into a fresh map and sends it
     * to Analytics. Maps with a time start or time end key are media events and put asset details
     * under the av resource keys. A media start is saved in mMediaEvents by URL and tracked
     * without its type and start time. A media end removes the saved start and passes it to
     * trackMediaEndEvent with the end time.
     */
    private void trackAnalyticsEvent(@StringRes int eventResId, @Nullable HashMap<String, String> customProperties) {
        Debug.v();

        // Create a copy as we will add properties to it and we don't want to pollute the originals.
        HashMap<String, String> targetCustomProperties = new HashMap<>();

        // Add custom properties from target (don't edit the contents from custom properties)
        if (customProperties != null) {
            targetCustomProperties.putAll(customProperties);
        }

        // Add properties from this instance.
        if (mProperties != null) {
            targetCustomProperties.putAll(mProperties);
        }

        boolean mediaEventStart = customProperties != null && customProperties.containsKey(PROPERTY_TIME_START);
        boolean mediaEventEnd = customProperties != null && customProperties.containsKey(PROPERTY_TIME_END);
        String mediaUrl = customProperties != null ? customProperties.get(mContext.getString(R.string.property_media_name)) : null;

        Debug.v("mediaEventStart: %b, mediaEventEnd: %b, mediaUrl: %s", mediaEventStart, mediaEventEnd, mediaUrl);

        // Non-media events get the asset id and type under the general asset keys.
        if (!mediaEventStart && !mediaEventEnd) {
            if (mSyncableAsset != null) {
                targetCustomProperties.put(mContext.getString(R.string.property_asset_id), String.valueOf(mSyncableAsset.getId()));
                targetCustomProperties.put(mContext.getString(R.string.property_asset_type), mSyncableAsset.getType());
            }
            Analytics.trackEvent(mContext, mContext.getString(eventResId), targetCustomProperties);
        } else {
            if (mSyncableAsset != null) {
                targetCustomProperties.put(mContext.getString(R.string.property_av_resource_id), String.valueOf(mSyncableAsset.getId()));
                targetCustomProperties.put(mContext.getString(R.string.property_av_resource_type), mSyncableAsset.getType());
            }

            // Save this event so the matching end event can be tracked with it.
            if (mediaEventStart) {
                SparseArray<HashMap<String, String>> event = new SparseArray<>();
                event.append(eventResId, targetCustomProperties);
                mMediaEvents.put(mediaUrl, event);

                // Track media event with minimal properties.
                HashMap<String, String> mediaEventProperties = new HashMap<>(targetCustomProperties);
                mediaEventProperties.remove(PROPERTY_MEDIA_TYPE);
                mediaEventProperties.remove(PROPERTY_TIME_START);
                Analytics.trackEvent(mContext, mContext.getString(eventResId), mediaEventProperties);
            }

            // If we are ending a media event, track it together with the saved start event.
            if (mediaEventEnd) {
                SparseArray<HashMap<String, String>> event = mMediaEvents.remove(mediaUrl);
                // The end time is taken from the caller's map; a missing value becomes 0, which
                // makes trackMediaEndEvent skip the duration.
                String timeEnd = customProperties.remove(PROPERTY_TIME_END);
                trackMediaEndEvent(eventResId, event, timeEnd != null ? Long.parseLong(timeEnd) : 0);
            }
        }
    }

    /**
     * Reports a media end using the saved start event's properties under the end event name, so
     * the end call's own properties are not sent. With start 1000000 and end 1045500 ms, the 45500
     * ms difference becomes 45 seconds, because toSeconds truncates. That value is stored as time
     * spent listening or viewing, by media type. If either time is 0 the event is sent without a
     * duration, and a null entry sends nothing.
     */
    private void trackMediaEndEvent(@StringRes int eventResId, @Nullable SparseArray<HashMap<String, String>> mediaEvent, long timeEventEnd) {
        Debug.v("eventResId: %s, mediaEvent: %s", eventResId, mediaEvent);

        if (mediaEvent != null) {
            // The saved SparseArray holds a single entry, so index 0 is the start event's resource
            // id.
            int startEventReference = mediaEvent.keyAt(0);
            HashMap<String, String> event = mediaEvent.get(startEventReference);

            // Removing the start time and media type here keeps those internal values out of the
            // reported properties.
            String timeEventStartString = event.remove(PROPERTY_TIME_START);
            long timeEventStart = timeEventStartString != null ? Long.parseLong(timeEventStartString) : 0;

            Debug.v("eventTimeStart: %s, eventTimeEnd: %s", timeEventStart, timeEventEnd);

            // Calculate playback time.
            if (timeEventStart > 0 && timeEventEnd > 0) {
                long mediaPlaybackTime = TimeUnit.MILLISECONDS.toSeconds(timeEventEnd - timeEventStart);
                Debug.v("mediaPlaybackTime: %d", mediaPlaybackTime);

                // Get media playback property.
                String mediaType = event.remove(PROPERTY_MEDIA_TYPE);
                Debug.v("mediaType: %s", mediaType);

                // Add media playback time to the start event properties.
                if (mediaType != null) {
                    switch (mediaType) {
                        case PROPERTY_MEDIA_AUDIO:
                            event.put(mContext.getString(R.string.property_time_spent_listening), String.valueOf(mediaPlaybackTime));
                            break;
                        case PROPERTY_MEDIA_VIDEO:
                            event.put(mContext.getString(R.string.property_time_spent_viewing), String.valueOf(mediaPlaybackTime));
                            break;
                    }
                }
            }
            Analytics.trackEvent(mContext, mContext.getString(eventResId), mediaEvent.get(startEventReference));
        }
    }

    @Override
    public void destroy() {
        Debug.v();

        // If webview is destroyed, end event for any open media.
        for (String url : new ArrayList<>(mMediaEvents.keySet())) {
            SparseArray<HashMap<String, String>> event = mMediaEvents.remove(url);
            // Only saved play events are closed, with the current time as the end, so playback
            // still open at destroy is reported with its duration so far.
            if (event != null && event.keyAt(0) == R.string.event_viewed_av_track) {
                trackMediaEndEvent(R.string.event_ended_av_track, event, System.currentTimeMillis());
            }
        }

        super.destroy();
    }

    /**
     * Read when the next document is built; content already loaded is unchanged.
     */
    public void disableCmsCss(boolean disable) {
        mExcludeCmsCss = disable;
    }

    /**
     * Checked when an image click arrives, so it also applies to the current page.
     */
    public void disableImageClick(boolean disable) {
        Debug.v("disable: %b", disable);
        mImageClickEnabled = !disable;
    }

    /**
     * Read when the next document is built; content already loaded keeps its styles.
     */
    public void disableStyleOverride(boolean disable) {
        Debug.v("disable: %b", disable);
        mStyleOverrideEnabled = !disable;
    }

    public String getContent() {
        return mContent;
    }

    /**
     * Records the raw screen position of each ACTION_DOWN for anchoring the remove-highlight menu,
     * then lets the WebView handle the event as usual.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(event.getAction() == MotionEvent.ACTION_DOWN){
            mTouchX = event.getRawX();
            mTouchY = event.getRawY();
        }
        return super.onTouchEvent(event);
    }

    /**
     * Pausing fires each element's pause handler, so open audio and video are reported as stopped
     * through the bridge.
     */
    public void pauseEmbeddedMedia() {
        Debug.v();
        evaluateJavascript(JS_PAUSE_EMBEDDED_MEDIA, null);
    }

    /**
     * Convenience overload with no extra analytics properties and no font weight override.
     */
    public void setContent(@Nullable Syncable asset, @Nullable String content) {
        setContent(asset, null, content);
    }

    /**
     * Takes effect at the next setContent, when the default template is built on the worker
     * thread.
     */
    public void setFontFamilyResourceId(@FontRes int fontFamilyResourceId) {
        Debug.v("fontFamilyResourceId: %s", fontFamilyResourceId);
        mFontFamilyResourceId = fontFamilyResourceId;
    }

    public void setHighlightAttributeId(String value) {
        Debug.v(value);
        mHighlightAttributeId = value;
    }

    /**
     * Stores the listener for bridge callbacks instead of registering it with the view, so native
     * clicks do not reach it. Body taps and the show-more button call it.
     */
    @Override
    public void setOnClickListener(@Nullable View.OnClickListener listener) {
        Debug.v();
        mOnClickListener = listener;
    }

    public void setOnContentHeightChangedListener(@Nullable ContentWebView.OnContentHeightChangedListener listener) {
        Debug.v();
        mOnContentHeightChangedListener = listener;
    }

    public void setStrikeThrough(boolean strikethrough) {
        Debug.v(strikethrough);
        bStrikeThrough = strikethrough;
    }

    /**
     * Used at the next setContent for the override CSS and for MathML image tinting.
     */
    public void setTextColor(String colorString) {
        Debug.v(colorString);
        mTextColorString = colorString;
    }

    /**
     * Sets the WebView's default font size, which applies to text without an explicit size.
     */
    public void setTextSize(int size) {
        Debug.v(size);
        WebSettings webSettings = getSettings();
        webSettings.setDefaultFontSize(size);
    }

    public void setWebViewCallback(@Nullable WebViewCallback webViewCallback) {
        Debug.v();
        mWebViewCallback = webViewCallback;
    }

    /**
     * Replaces the callback supplied for text selection with one that offers only the Highlight
     * item; the callback passed in is not used. onPrepareActionMode returns false to leave the
     * menu as created, and each item handles its own clicks.
     */
    @Override
    public ActionMode startActionMode(ActionMode.Callback callback, int type) {
        Debug.v();
        return super.startActionMode(new ActionMode.Callback2() {
            @Override public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
                addCreateHighlightActionMode(actionMode, menu);
                return true;
            }

            @Override public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) { return false; }
            @Override public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) { return false; }
            @Override public void onDestroyActionMode(ActionMode actionMode) {}
        }, type);
    }

    /** Hides the view until MathJax rendering completes when the MathML fallback is used. */
    public void useMathmlFallback(boolean useFallback) {
        // Passing false leaves the visibility unchanged; the view is shown later by the page
        // callbacks.
        Debug.v(useFallback);
        if (useFallback) {
            setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Overload without extra analytics properties but with a font weight override.
     */
    public void setContent(@Nullable Syncable asset, @Nullable String content, int fontWeight) {
        setContent(asset, null, content, fontWeight);
    }

    /**
     * Overload with analytics properties and font weight 0, meaning no weight override.
     */
    public void setContent(@Nullable Syncable asset, @Nullable HashMap<String, String> properties, @Nullable String content) {
        setContent(asset, properties, content, 0);
    }

    /**
     * A null string is parsed as an empty document before the Document overload runs.
     */
    public void setContent(@Nullable Syncable highlightableAsset, @Nullable HashMap<String, String> properties, @Nullable String content, int fontWeight) {
        Debug.v(content);
        setContent(highlightableAsset, properties, Utils.createJsoupDocument(content != null ?  content : ""), fontWeight);
    }

    /**
     * Set the document to load into the web view.
     *
     * @param highlightableAsset (optional) asset used to restore highlights and for analytics.
     * @param properties additional analytics properties specific to this instance.
     * @param content the Jsoup Document to set in the web view.
     * @param fontWeight the override font weight applied to the web view, or 0 for none.
     */
    public void setContent(@Nullable Syncable highlightableAsset, @Nullable HashMap<String, String> properties, @NonNull final Document content, final int fontWeight) {
        // Up to the submit, this runs on the caller's thread: the view is hidden and the asset and
        // properties are stored, so analytics and highlight callbacks use them at once. All
        // document changes then happen on the shared worker, and only loading returns to the main
        // thread.
        Debug.v();

        // Hide web view until its content is ready to display.
        setVisibility(View.INVISIBLE);

        // Used to restore highlights.
        mSyncableAsset = highlightableAsset;

        mProperties = properties;

        // Without a highlightable asset, the long press is consumed by a listener returning true
        // and haptic feedback is turned off, so no text selection or highlight menu appears.
        if (!supportsActionMenu()) {
            setLongClickable(false);
            setOnLongClickListener(view -> true);
            setHapticFeedbackEnabled(false);
        }

        sExecutorService.submit(() -> {
            Document document = content;

            // Set content to default template.
            Debug.v();
            // A document with no html, head or body is wrapped: a new default template is built
            // and the given document is appended to its body. Otherwise the template text is
            // appended to the first style element, after an empty style is added to the head if
            // there is none.
            if (document.html() == null && document.head() == null && document.body() == null) {
                document = Utils.createJsoupDocument(createDefaultHtmlTemplate(mFontFamilyResourceId));
                document.body().appendChild(content);
            } else {
                // Append the default font template to the first style element.
                Element first = document.select("style").first();
                if (first == null) {
                    document.head().appendElement("style");
                    first = document.select("style").first();
                }
                if (first != null) {
                    first.append(createDefaultHtmlTemplate(mFontFamilyResourceId));
                }
            }

            // Runs before MathML replacement, so markup inserted for math below gets no click
            // handlers.
            document = setClickListeners(document);

            boolean mathmlFallback = false;
            // Replace any MathML nodes.
            Elements mathItems = document.getElementsByTag("math");
            if (mathItems.size() > 0) {
                for (Element element : mathItems) {
                    Node node = element;

                    boolean replaced = false;

                    // Find MathML image.
                    String mathmlHash = MathmlUtils.getMD5Hash(node.toString());
                    // The markup of each math element is hashed to look up a cached image in the
                    // content provider. The content column, tinted with the text color, replaces
                    // the element as raw markup.
                    if (mathmlHash != null) {
                        Cursor cursor = mContext.getContentResolver().query(DatabaseContract.MathmlImages.buildMathmlImageUri(mathmlHash), null, null, null, null);
                        if (cursor != null) {
                            if (cursor.moveToFirst()) {
                                int index = cursor.getColumnIndex("content");
                                if (index != -1) {
                                    String mathml = MathmlUtils.getColoredImage(cursor.getString(index), mTextColorString);
                                    if (!TextUtils.isEmpty(mathml)) {
                                        node.replaceWith(new DataNode(mathml));
                                        replaced = true;
                                    }
                                }
                            }
                            // Closed once the cursor exists, whether or not a row matched.
                            cursor.close();
                        }
                    }

                    // The first math element without a cached image switches the page to the
                    // MathJax fallback and stops the loop. The remaining elements stay as MathML
                    // for MathJax, while those already replaced stay images.
                    if (!replaced) {
                        mathmlFallback = true;
                        break;
                    }
                }
            }

            // Append MathML support.
            Element head = document.head();
            // Head additions are appended in this order: MathJax, highlighter, theme CSS, font
            // weight, color override. With equal selectors the later style wins in the CSS
            // cascade, so the color override takes precedence over the theme CSS.
            if (head != null) {
                if (mathmlFallback) {
                    head.appendChild(new DataNode(JS_MATHML_SUPPORT));
                }

                // Add highlighter script.
                if (mSyncableAsset != null) {
                    head.appendChild(new DataNode(JS_HIGHLIGHTER));
                }

                if (!mExcludeCmsCss) {
                    // Add CMS CSS from the app theme.
                    AppAsset app = App.getInstance(mContext);
                    String css = app.getThemeContentCss();
                    // A missing theme CSS still adds an empty style element.
                    if (css == null) {
                        css = "";
                    }

                    Element element = new Element("style").append(css);
                    head.appendChild(element);
                }

                // Append custom font weight css.
                if (fontWeight != 0) {
                    String fontWeightStyle = String.format(CSS_FONT_WEIGHT, fontWeight);
                    head.appendChild(new DataNode(fontWeightStyle));
                }

                // Add CSS style to override color.
                if (mStyleOverrideEnabled) {
                    // The default locale is passed, but the format has only string arguments, so
                    // the output does not depend on it.
                    String cssFormat = String.format(Locale.getDefault(), CSS_HTML_STYLE_OVERRIDE, mTextColorString, mTextColorString);
                    head.appendChild(new DataNode(cssFormat));
                }
            }

            if (bStrikeThrough) {
                // Wraps each direct child element of the body separately; text placed directly in
                // the body is not wrapped.
                document.body().children().wrap("<s></s>");
            }

            // Highlights are restored only when an asset is set, matching the condition for adding
            // the highlighter script to the head above.
            if (mSyncableAsset != null) {
                // Load saved highlights for this asset, keyed by highlightable id.
                HashMap<String,ArrayList<HighlightState>> highlightedDataMap = AssetHelper.loadHighlightStatesForHighlightableAsset(mContext.getContentResolver(), null, mSyncableAsset);

                // Mark the body with the highlightable id if one was set.
                Element element = document.body();
                if (mHighlightAttributeId != null) {
                    element.attr("data-highlightable-id", mHighlightAttributeId);
                }

                // getElementsByAttribute includes the body itself, so the id set just above also
                // receives its highlights. Each match gets its saved states as highlighter JSON in
                // data-highlights; elements with no saved states are left without the attribute.
                for (Element el : element.getElementsByAttribute("data-highlightable-id")) {
                    ArrayList<HighlightState> highlightedStateList = highlightedDataMap.get(el.attr("data-highlightable-id"));
                    if (highlightedStateList != null) {
                        String jsonString = HighlightState.toHighlighterJson(highlightedStateList);
                        el.attr("data-highlights", jsonString);
                    }
                }

                // Append restore highlights.
                Elements scriptElements = element.getElementsByTag("script");
                // The init script goes before the body's first script so that it runs before them,
                // or at the end of the body when there are none. Both before and append parse the
                // string as HTML.
                if (scriptElements.size() != 0) {
                    Element firstScriptElement = scriptElements.first();
                    firstScriptElement.before(JS_RESTORE_HIGHLIGHTS);
                } else {
                    // No scripts in body, append at the end.
                    element.append(JS_RESTORE_HIGHLIGHTS);
                }
            }

            // Kept for getContent; the posted task loads this field's value at the time it runs.
            mContent = document.toString();

            final boolean finalMathmlFallback = mathmlFallback;
            // Loading must happen on the main thread, so the finished HTML is handed back through
            // mHandler.
            mHandler.post(() -> {
                Debug.v();
                loadContent(mContent, finalMathmlFallback);
            });
        });
    }

    private void loadContent(@NonNull String content, final boolean mathmlFallback) {
        Debug.v();
        useMathmlFallback(mathmlFallback);
        loadDataWithBaseURL("file:///android_asset/", content, null, null, null);
    }

}
