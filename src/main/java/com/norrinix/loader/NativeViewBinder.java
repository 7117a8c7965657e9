package com.norrinix.loader;

import android.support.annotation.NonNull;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The class stores resource identifiers for views that be bound to a mediation network SDK ad's
 * data.
 *
 */
public class NativeViewBinder {

    private final int layoutId;
    private final int titleId;
    private final int textId;
    private final int callToActionId;
    private final int mediaId;
    private final int iconId;
    private final int choicesIconId;
    private final int socialContextId;
    private final int bodyId;
    private final int imageId;
    private final int iconImageId;
    private final int adFlagId;
    /**
     * Shared with the Builder rather than copied, so a later addExtra or addExtras call on that
     * same Builder after build() changes this binder's extras too.
     */
    @NonNull final Map<String, Integer> extras;

    /**
     * Copies every id from the builder at call time. Ids that were never set stay 0, the int
     * default, so callers must treat 0 as "no view bound".
     */
    private NativeViewBinder(@NonNull final Builder builder) {
        layoutId = builder.layoutId;
        titleId = builder.titleId;
        textId = builder.textId;
        callToActionId = builder.callToActionId;
        mediaId = builder.mediaId;
        iconId = builder.iconId;
        choicesIconId = builder.choicesIconId;
        socialContextId = builder.socialContextId;
        bodyId = builder.bodyId;
        imageId = builder.imageId;
        iconImageId = builder.iconImageId;
        adFlagId = builder.adFlagId;
        // Same map reference the Builder holds, not a snapshot; see the note on the field.
        extras = builder.extras;
    }

    /**
     * Layout id for your native ad layout.
     *
     * @return int layout identifier for your native ad layout
     */
    public int getLayoutId() {
        return layoutId;
    }

    /**
     * Title id for your native ad layout.
     *
     * @return int title identifier for your native ad layout
     */
    public int getTitleId() {
        return titleId;
    }

    /**
     * Text id for your native ad layout.
     *
     * @return int text identifier for your native ad layout
     */
    public int getTextId() {
        return textId;
    }

    /**
     * Call to action id for your native ad layout.
     *
     * @return int call to action identifier for your native ad layout
     */
    public int getCallToActionId() {
        return callToActionId;
    }

    /**
     * Media id for your native ad layout.
     *
     * @return int media identifier for your native ad layout
     */
    public int getMediaId() {
        return mediaId;
    }

    /**
     * Icon id for your native ad layout.
     *
     * @return int icon identifier for your native ad layout
     */
    public int getIconId() {
        return iconId;
    }

    /**
     * Ad choices icon id for your native ad layout.
     *
     * @return int ad choices icon identifier for your native ad layout
     */
    public int getChoicesIconId() {
        return choicesIconId;
    }

    /**
     * Social content id for your native ad layout.
     *
     * @return int social content identifier for your native ad layout
     */
    public int getSocialContextId() {
        return socialContextId;
    }

    /**
     * Body id for your native ad layout.
     *
     * @return int body identifier for your native ad layout
     */
    public int getBodyId() {
        return bodyId;
    }

    /**
     * Image id for your native ad layout.
     *
     * @return int image identifier for your native ad layout
     */
    public int getImageId() {
        return imageId;
    }

    /**
     * Icon image id for your native ad layout.
     *
     * @return int icon image identifier for your native ad layout
     */
    public int getIconImageId() {
        return iconImageId;
    }

    /**
     * Ad flag id for your native ad layout.
     *
     * @return int ad flag identifier for your native ad layout
     */
    public int getAdFlagId() {
        return adFlagId;
    }

    /**
     * Mapping of custom field names to their custom view field id.
     *
     * @return Map containing mappings of custom field names to their custom view field ids
     */
    @NonNull
    public Map<String, Integer> getExtras() {
        // Returns the live mutable map, so changes made through it are seen by this binder and by
        // the Builder it came from.
        return extras;
    }

    /**
     * Builder class for creating a NativeViewBinder.
     *
     */
    public static final class Builder {
        /**
         * Only the layout id is fixed at construction. All other ids are optional and default to 0
         * when their setter is never called.
         */
        private final int layoutId;
        private int titleId;
        private int textId;
        private int callToActionId;
        private int mediaId;
        private int iconId;
        private int choicesIconId;
        private int socialContextId;
        private int bodyId;
        private int imageId;
        private int iconImageId;
        private int adFlagId;
        /**
         * This empty default is always replaced in the constructor. It matters because
         * Collections.emptyMap() rejects put, so addExtra would throw if the map were left as is.
         */
        @NonNull private Map<String, Integer> extras = Collections.emptyMap();

        public Builder(final int layoutId) {
            this.layoutId = layoutId;
            // A fresh mutable map per Builder lets addExtra work straight away and keeps extras
            // from being shared between Builders.
            extras = new HashMap<>();
        }

        /**
         * Returns the Builder object.
         *
         * @param titleId Resource ID of the Title field.
         * @return Builder object.
         */
        @NonNull
        public final Builder setTitleId(final int titleId) {
            this.titleId = titleId;
            return this;
        }

        /**
         * Returns the Builder object.
         *
         * @param textId Resource ID of the Text field.
         * @return Builder object.
         */
        @NonNull
        public final Builder setTextId(final int textId) {
            this.textId = textId;
            return this;
        }

        /**
         * Returns the Builder object.
         *
         * @param callToActionId Resource ID of the Call to Action field.
         * @return Builder object.
         */
        @NonNull
        public final Builder setCallToActionId(final int callToActionId) {
            this.callToActionId = callToActionId;
            return this;
        }

        /**
         * Returns the Builder object.
         *
         * @param mediaId Resource ID of the Media field.
         * @return Builder object.
         */
        @NonNull
        public final Builder setMediaId(final int mediaId) {
            this.mediaId = mediaId;
            return this;
        }

        /**
         * Returns the Builder object.
         *
         * @param iconId Resource ID of the Icon field.
         * @return Builder object.
         */
        @NonNull
        public final Builder setIconId(final int iconId) {
            this.iconId = iconId;
            return this;
        }

        /**
         * Returns the Builder object.
         *
         * @param choicesIconId Resource ID of the Ad Choices icon field.
         * @return Builder object.
         */
        @NonNull
        public final Builder setChoicesIconId(final int choicesIconId) {
            this.choicesIconId = choicesIconId;
            return this;
        }

        /**
         * Returns the Builder object.
         *
         * @param socialContextId Resource ID of the Social Context field.
         * @return Builder object.
         */
        @NonNull
        public final Builder setSocialContextId(final int socialContextId) {
            this.socialContextId = socialContextId;
            return this;
        }

        /**
         * Returns the Builder object.
         *
         * @param bodyId Resource ID of the body field.
         * @return Builder object.
         */
        @NonNull
        public final Builder setBodyId(final int bodyId) {
            this.bodyId = bodyId;
            return this;
        }

        /**
         * Returns the Builder object.
         *
         * @param imageId Resource ID of the image field.
         * @return Builder object.
         */
        @NonNull
        public final Builder setImageId(final int imageId) {
            this.imageId = imageId;
            return this;
        }

        /**
         * Returns the Builder object.
         *
         * @param iconImageId Resource ID of the Icon Image field.
         * @return Builder object.
         */
        @NonNull
        public final Builder setIconImageId(final int iconImageId) {
            this.iconImageId = iconImageId;
            return this;
        }

        /**
         * Returns the Builder object.
         *
         * @param adFlagId Resource ID of the Ad flag view.
         * @return Builder object.
         */
        @NonNull
        public final Builder setAdFlagId(final int adFlagId) {
            this.adFlagId = adFlagId;
            return this;
        }

        /**
         * Replaces the extras with a copy of the given map.
         *
         * @param extras Mapping of custom field names to their view ids.
         * @return Builder object.
         */
        @NonNull
        public final Builder addExtras(final Map<String, Integer> extras) {
            // Replaces every extra added so far rather than merging, so call it before any
            // addExtra whose entries should survive. Copying means later changes to the caller's
            // map have no effect here. A null map throws NullPointerException.
            this.extras = new HashMap<>(extras);
            return this;
        }

        /**
         * Returns the Builder object.
         *
         * @param key   Name of the custom field.
         * @param value View id of the custom field.
         * @return Builder object.
         */
        @NonNull
        public final Builder addExtra(final String key, final int value) {
            // A duplicate key overwrites the earlier view id. Because the map is shared with
            // binders already built, the entry also shows up in them.
            this.extras.put(key, value);
            return this;
        }

        /**
         * Returns the NativeViewBinder object.
         *
         * @return NativeViewBinder object.
         */
        @NonNull
        public final NativeViewBinder build() {
            // May be called more than once. Each binder gets the Builder's current ids but shares
            // the one extras map.
            return new NativeViewBinder(this);
        }
    }
}
