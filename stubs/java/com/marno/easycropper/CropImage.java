/*
 * Stand-in for EasyCropper (com.marno.easycropper): CropImage, starts a crop screen (a CropAbstractActivity) for an
 * image and reads its result (request code 203; 204 = error). One-letter members are the names the app calls; each
 * comment gives the meaning.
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
    /** Action of an app-declared crop screen for a() without a class. */
    public static final String ACTION_CROP = "com.marno.easycropper.CROP";
    static final String EXTRA_OPTIONS = "easycropper_options";
    static final String EXTRA_RESULT = "easycropper_result";

    private CropImage() {
    }

    /** activity(uri): the options for cropping uri */
    public static ActivityBuilder a(Uri uri) {
        return new ActivityBuilder(uri);
    }

    /** getActivityResult(data): the crop screen's result */
    public static ActivityResult a(Intent data) {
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

        /** setGuidelines */
        public ActivityBuilder a(CropImageView.Guidelines guidelines) {
            options.guidelines = guidelines;
            return this;
        }

        /** setOutputCompressQuality (0..100) */
        public ActivityBuilder a(int quality) {
            options.quality = quality;
            return this;
        }

        /** setCropShape */
        public ActivityBuilder a(CropImageView.CropShape cropShape) {
            options.cropShape = cropShape;
            return this;
        }

        /** setMinCropWindowSize (px) */
        public ActivityBuilder b(int minWidth, int minHeight) {
            options.minCropWidth = minWidth;
            options.minCropHeight = minHeight;
            return this;
        }

        /** setInitialCropWindowPaddingRatio: the crop window starts this share of the image in from its edges */
        public ActivityBuilder a(float ratio) {
            options.paddingRatio = ratio;
            return this;
        }

        /** setAspectRatio */
        public ActivityBuilder a(int aspectX, int aspectY) {
            options.aspectX = aspectX;
            options.aspectY = aspectY;
            return this;
        }

        /** setFixAspectRatio: the crop window keeps the aspect ratio */
        public ActivityBuilder a(boolean fix) {
            options.fixAspectRatio = fix;
            return this;
        }

        /** setOutputCompressFormat */
        public ActivityBuilder a(Bitmap.CompressFormat format) {
            options.format = format;
            return this;
        }

        /** start(activity, cls): the crop screen cls, for result 203 */
        public void a(Activity activity, Class<?> cls) {
            activity.startActivityForResult(new Intent(activity, cls).putExtra(EXTRA_OPTIONS, options),
                    CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }

        /** start(activity): the crop screen the app declares for ACTION_CROP, for result 203 */
        public void a(Activity activity) {
            Intent intent = new Intent(ACTION_CROP).setPackage(activity.getPackageName()).putExtra(EXTRA_OPTIONS, options);
            try {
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

        /** getUri */
        public Uri a() {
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
