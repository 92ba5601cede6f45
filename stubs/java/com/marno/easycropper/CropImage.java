/*
 * Stand-in for EasyCropper (com.marno.easycropper): CropImage, starts a crop screen (a CropAbstractActivity) for an
 * image and reads its result (request code 203; 204 = error).
 */
package com.marno.easycropper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public final class CropImage {

    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;
    public static final int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 204;
    /** Action of an app-declared crop screen for start() without a class. */
    public static final String ACTION_CROP = "com.marno.easycropper.CROP";
    static final String EXTRA_OPTIONS = "easycropper_options";
    static final String EXTRA_RESULT = "easycropper_result";

    private CropImage() {
    }

    /** The options for cropping uri. */
    public static ActivityBuilder activity(Uri uri) {
        return new ActivityBuilder(uri);
    }

    /** The crop screen's result. */
    public static ActivityResult getActivityResult(Intent data) {
        return data == null ? null : (ActivityResult) data.getParcelableExtra(EXTRA_RESULT);
    }

    /** The crop options, passed to the crop screen. */
    public static final class Options implements Parcelable {
        public Uri source;
        public CropImageView.Guidelines guidelines = CropImageView.Guidelines.ON_TOUCH;
        public CropImageView.CropShape cropShape = CropImageView.CropShape.RECTANGLE;
        public int quality = 90;
        public int minCropWidth = 40, minCropHeight = 40;
        public float paddingRatio = 0.1f;
        public int aspectX = 1, aspectY = 1;
        public boolean fixAspectRatio;
        public Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;

        Options() {
        }

        private Options(Parcel in) {
            source = in.readParcelable(Uri.class.getClassLoader());
            guidelines = CropImageView.Guidelines.values()[in.readInt()];
            cropShape = CropImageView.CropShape.values()[in.readInt()];
            quality = in.readInt();
            minCropWidth = in.readInt();
            minCropHeight = in.readInt();
            paddingRatio = in.readFloat();
            aspectX = in.readInt();
            aspectY = in.readInt();
            fixAspectRatio = in.readInt() == 1;
            format = Bitmap.CompressFormat.valueOf(in.readString());
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(source, flags);
            dest.writeInt(guidelines.ordinal());
            dest.writeInt(cropShape.ordinal());
            dest.writeInt(quality);
            dest.writeInt(minCropWidth);
            dest.writeInt(minCropHeight);
            dest.writeFloat(paddingRatio);
            dest.writeInt(aspectX);
            dest.writeInt(aspectY);
            dest.writeInt(fixAspectRatio ? 1 : 0);
            dest.writeString(format.name());
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Options> CREATOR = new Creator<Options>() {
            @Override
            public Options createFromParcel(Parcel in) {
                return new Options(in);
            }

            @Override
            public Options[] newArray(int size) {
                return new Options[size];
            }
        };
    }

    public static final class ActivityBuilder {
        private final Options options = new Options();

        ActivityBuilder(Uri source) {
            options.source = source;
        }

        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            options.guidelines = guidelines;
            return this;
        }

        /** quality: 0..100 */
        public ActivityBuilder setOutputCompressQuality(int quality) {
            options.quality = quality;
            return this;
        }

        public ActivityBuilder setCropShape(CropImageView.CropShape cropShape) {
            options.cropShape = cropShape;
            return this;
        }

        /** Sizes in px. */
        public ActivityBuilder setMinCropWindowSize(int minWidth, int minHeight) {
            options.minCropWidth = minWidth;
            options.minCropHeight = minHeight;
            return this;
        }

        /** The crop window starts this share of the image in from its edges. */
        public ActivityBuilder setInitialCropWindowPaddingRatio(float ratio) {
            options.paddingRatio = ratio;
            return this;
        }

        public ActivityBuilder setAspectRatio(int aspectX, int aspectY) {
            options.aspectX = aspectX;
            options.aspectY = aspectY;
            return this;
        }

        /** The crop window keeps the aspect ratio. */
        public ActivityBuilder setFixAspectRatio(boolean fix) {
            options.fixAspectRatio = fix;
            return this;
        }

        public ActivityBuilder setOutputCompressFormat(Bitmap.CompressFormat format) {
            options.format = format;
            return this;
        }

        /** The crop screen cls, for result 203. */
        public void start(Activity activity, Class<?> cls) {
            activity.startActivityForResult(new Intent(activity, cls).putExtra(EXTRA_OPTIONS, options),
                    CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }

        /** The crop screen the app declares for ACTION_CROP, for result 203. */
        public void start(Activity activity) {
            // Setting the package means Android resolves ACTION_CROP only among this app's own
            // activities, so a crop screen declared by another installed app is never chosen.
            Intent intent = new Intent(ACTION_CROP).setPackage(activity.getPackageName()).putExtra(EXTRA_OPTIONS, options);
            try {
                // When nothing matches, Android throws ActivityNotFoundException, and the catch
                // below swallows it. The call then starts no screen and reports nothing, so the
                // caller's onActivityResult never gets request 203 with either RESULT_OK or error
                // code 204.
                activity.startActivityForResult(intent, CROP_IMAGE_ACTIVITY_REQUEST_CODE);
            } catch (ActivityNotFoundException e) {
                // no crop screen declared
            }
        }
    }

    /** The crop result: the cropped image's file Uri, or the error. */
    public static final class ActivityResult implements Parcelable {
        private final Uri uri;
        private final String error;

        ActivityResult(Uri uri, String error) {
            this.uri = uri;
            this.error = error;
        }

        public Uri getUri() {
            return uri;
        }

        public String getError() {
            return error;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(uri, flags);
            dest.writeString(error);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<ActivityResult> CREATOR = new Creator<ActivityResult>() {
            @Override
            public ActivityResult createFromParcel(Parcel in) {
                return new ActivityResult(in.readParcelable(Uri.class.getClassLoader()), in.readString());
            }

            @Override
            public ActivityResult[] newArray(int size) {
                return new ActivityResult[size];
            }
        };
    }
}
