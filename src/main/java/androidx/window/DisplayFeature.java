package androidx.window;

import android.graphics.Rect;

/**
 * A display feature is described by its bounds within the window and a type constant, either
 * TYPE_FOLD or TYPE_HINGE.
 */
public interface DisplayFeature {

    /**
     * The foldable feature type. This means that the display feature is a fold in the flexible
     * screen.
     */
    @Deprecated
    int TYPE_FOLD = 1;

    /**
     * The hinge feature type. This means that the display feature is a physical separation between
     * displays.
     */
    @Deprecated
    int TYPE_HINGE = 2;

    /**
     * Returns the bounds of the feature within the window.
     */
    Rect getBounds();

    /**
     * Gets the type of feature that is being reported.
     */
    @Deprecated
    int getType();

    @Deprecated
    class Builder {
        private Rect mBounds = new Rect();
        /**
         * Zero matches neither TYPE_FOLD nor TYPE_HINGE, so a builder whose setType is never
         * called builds a feature with no known type.
         */
        private int mType = 0;

        public Builder setBounds(Rect bounds) {
            // The given Rect is stored as is, not copied.
            mBounds = bounds;
            return this;
        }
        public Builder setType(int type) {
            mType = type;
            return this;
        }

        public DisplayFeature build() {
            return new DisplayFeatureCompat(mBounds, mType);
        }
    }
}
