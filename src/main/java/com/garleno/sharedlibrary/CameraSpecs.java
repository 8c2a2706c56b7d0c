package com.garleno.sharedlibrary;

/**
 * A camera's diagonal angle of view and full image size, from which the angles of view of a
 * cropped and zoomed image are worked out (pinhole model).
 */
public class CameraSpecs {
    /** Returned for a camera with no known specs; callers compare against it by reference. */
    public static final CameraSpecs default_CameraSpecs = new CameraSpecs(94.0, 4000, 3000);

    /** Diagonal angle of view of the full image, in radians. */
    public double diagonalFov;
    private final int imageWidth;
    private final int imageHeight;

    public CameraSpecs(double diagonalFovDegrees, int imageWidth, int imageHeight) {
        this.diagonalFov = Math.toRadians(diagonalFovDegrees);
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
    }

    /** Specs from separate horizontal and vertical angles of view, in degrees. */
    public static CameraSpecs fromHandVFov(double horizontalFovDegrees, double verticalFovDegrees, int imageWidth, int imageHeight) {
        double tanH = Math.tan(Math.toRadians(horizontalFovDegrees) / 2);
        double tanV = Math.tan(Math.toRadians(verticalFovDegrees) / 2);
        return new CameraSpecs(Math.toDegrees(2 * Math.atan(Math.hypot(tanH, tanV))), imageWidth, imageHeight);
    }

    /** Replaces the diagonal angle of view, in radians. */
    public void updateDFov(double diagonalFov) {
        this.diagonalFov = diagonalFov;
    }

    /**
     * Writes the horizontal (out[0]) and vertical (out[1]) angles of view, in radians, of the
     * largest image of aspect width:height cut from the full image, at the given optical zoom.
     */
    public void getCroppedImageFov(int width, int height, float opticalZoom, double[] out) {
        double tanPerPixel = Math.tan(diagonalFov / 2) / Math.hypot(imageWidth, imageHeight) / opticalZoom;
        double croppedWidth = imageWidth;
        double croppedHeight = imageHeight;
        if ((double) width * imageHeight > (double) height * imageWidth) {
            croppedHeight = (double) imageWidth * height / width;
        } else {
            croppedWidth = (double) imageHeight * width / height;
        }
        out[0] = 2 * Math.atan(tanPerPixel * croppedWidth);
        out[1] = 2 * Math.atan(tanPerPixel * croppedHeight);
    }
}
