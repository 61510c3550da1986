/*
 * Converts a SourceImage into a byte buffer in NV21 layout: a full luma plane followed by
 * interleaved V and U bytes. Format 17 is passed through, format 35 planes and format 842094169
 * buffers are repacked, and bitmaps are converted pixel by pixel. needsArray chooses a heap buffer
 * with a backing array instead of a direct buffer.
 */
package mlkit.image;

import android.graphics.Bitmap;
import android.media.Image;
import android.os.Build;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import common.Checks;
import errors.ImageProcessingException;
import vision.SourceImage;

public class YuvConverter {
    private static final YuvConverter instance = new YuvConverter();

    /**
     * A buffer without a backing array is rewound and copied up to its limit into a new heap
     * buffer, which leaves the source's position at its limit.
     */
    public static ByteBuffer ensureArray(ByteBuffer byteBuffer) {
        if (byteBuffer.hasArray()) {
            return byteBuffer;
        }
        ((Buffer) byteBuffer).rewind();
        byte[] bytes = new byte[byteBuffer.limit()];
        byteBuffer.get(bytes);
        return ByteBuffer.wrap(bytes);
    }

    public static YuvConverter getInstance() {
        return instance;
    }

    public static ByteBuffer reorderNv21(ByteBuffer byteBuffer, boolean needsArray) {
        ((Buffer) byteBuffer).rewind();
        int limit = byteBuffer.limit();
        // Treats the buffer as a luma plane of four sixths followed by two chroma planes of one
        // sixth each. Example: a limit of 24 gives planeSize 4 and ySize 16, and output bytes 16,
        // 17, 18 and 19 come from input bytes 16, 20, 17 and 21. Absolute puts leave the output's
        // position at 0.
        int planeSize = limit / 6;
        ByteBuffer output = needsArray ? ByteBuffer.allocate(limit) : ByteBuffer.allocateDirect(limit);
        int ySize = planeSize * 4;
        for (int i = 0; i < ySize; i++) {
            output.put(i, byteBuffer.get(i));
        }
        // Interleave the two chroma planes that follow the luma plane
        for (int i = 0; i < planeSize + planeSize; i++) {
            output.put(ySize + i, byteBuffer.get(((i % 2) * planeSize) + ySize + (i / 2)));
        }
        return output;
    }

    private static final void copyPlane(Image.Plane plane, int width, int height, byte[] output, int offset, int step) {
        ByteBuffer buffer = plane.getBuffer();
        ((Buffer) buffer).rewind();
        // The row count is the buffer length divided by the row stride, rounded up so that a last
        // row shorter than the stride still counts.
        int rows = ((buffer.limit() + plane.getRowStride()) - 1) / plane.getRowStride();
        if (rows == 0) {
            return;
        }
        int rowStart = 0;
        for (int row = 0; row < rows; row++) {
            int position = rowStart;
            // Columns per row are width scaled by rows/height. Example: a 480-row luma plane of a
            // 640x480 frame copies 640 bytes per row, and a 240-row chroma plane copies 640 / 2 =
            // 320, placed step bytes apart from offset.
            for (int column = 0; column < width / (height / rows); column++) {
                output[offset] = buffer.get(position);
                offset += step;
                position += plane.getPixelStride();
            }
            rowStart += plane.getRowStride();
        }
    }

    public ByteBuffer toByteBuffer(SourceImage image, boolean needsArray) throws ImageProcessingException {
        int pixelIndex = 0;
        if (image.getFormat() != -1) {
            if (image.getFormat() == 17) {
                return needsArray ? ensureArray(Checks.checkNotNull(image.getByteBuffer())) : Checks.checkNotNull(image.getByteBuffer());
            }
            if (image.getFormat() == 35) {
                return yuv420ToNv21(Checks.checkNotNull(image.getPlanes()), image.getWidth(), image.getHeight());
            }
            if (image.getFormat() == 842094169) {
                return reorderNv21(Checks.checkNotNull(image.getByteBuffer()), needsArray);
            }
            throw new ImageProcessingException("Unsupported image format", 13);
        }
        Bitmap bitmap = Checks.checkNotNull(image.getBitmap());
        // getPixels cannot read a HARDWARE bitmap, so the bitmap is first copied to ARGB_8888.
        if (Build.VERSION.SDK_INT >= 26 && bitmap.getConfig() == Bitmap.Config.HARDWARE) {
            bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, bitmap.isMutable());
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // Room for width*height luma bytes plus one V,U pair per 2x2 block, with odd sizes rounded
        // up; a 3x3 bitmap needs 9 + 2*2*2 = 17 bytes.
        ByteBuffer output = needsArray ? ByteBuffer.allocate((((int) Math.ceil(height / 2.0d)) * ((int) Math.ceil(width / 2.0d)) * 2) + (width * height)) : ByteBuffer.allocateDirect((((int) Math.ceil(height / 2.0d)) * ((int) Math.ceil(width / 2.0d)) * 2) + (width * height));
        int uvIndex = width * height;
        int yIndex = 0;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int pixel = pixels[pixelIndex];
                int red = (pixel >> 16) & 255;
                int green = (pixel >> 8) & 255;
                int blue = pixel & 255;
                // Integer fixed-point conversion. A white pixel (255, 255, 255) gives luma
                // ((220*255 + 128) >> 8) + 16 = 235, and U = V = 128.
                int u = (((((red * (-38)) - (green * 74)) + (blue * 112)) + 128) >> 8) + 128;
                int v = (((((red * 112) - (green * 94)) - (blue * 18)) + 128) >> 8) + 128;
                byte luma = (byte) Math.min(255, ((((((red * 66) + (green * 129)) + (blue * 25)) + 128) >> 8) + 16));
                int nextYIndex = yIndex + 1;
                output.put(yIndex, luma);
                // Chroma is written on even rows for even pixels, V before U
                if (y % 2 == 0 && pixelIndex % 2 == 0) {
                    int nextUvIndex = uvIndex + 1;
                    output.put(uvIndex, (byte) Math.min(255, v));
                    output.put(nextUvIndex, (byte) Math.min(255, u));
                    uvIndex = nextUvIndex + 1;
                }
                pixelIndex++;
                yIndex = nextYIndex;
            }
        }
        return output;
    }

    public ByteBuffer yuv420ToNv21(Image.Plane[] planes, int width, int height) {
        boolean interleaved;
        int ySize = width * height;
        // A full luma plane plus two quarter-size chroma planes; chromaSize below equals half of
        // ySize.
        byte[] nv21 = new byte[(ySize / 4) + (ySize / 4) + ySize];
        ByteBuffer uBuffer = planes[1].getBuffer();
        ByteBuffer vBuffer = planes[2].getBuffer();
        int position = vBuffer.position();
        int limit = uBuffer.limit();
        ((Buffer) vBuffer).position(position + 1);
        ((Buffer) uBuffer).limit(limit - 1);
        int chromaSize = (ySize + ySize) / 4;
        // The chroma planes already form NV21 when V shifted by one byte equals U
        interleaved = vBuffer.remaining() == (chromaSize - 2) && vBuffer.compareTo(uBuffer) == 0;
        ((Buffer) vBuffer).position(position);
        ((Buffer) uBuffer).limit(limit);
        // When the planes are interleaved, the first V byte is copied, followed by chromaSize - 1
        // bytes from U, which already alternate U and V; for a 4x4 image that is one byte at 16
        // and seven at 17 to 23. These relative gets advance the plane buffers' positions.
        if (interleaved) {
            planes[0].getBuffer().get(nv21, 0, ySize);
            ByteBuffer uvBuffer = planes[1].getBuffer();
            planes[2].getBuffer().get(nv21, ySize, 1);
            uvBuffer.get(nv21, ySize + 1, chromaSize - 1);
        } else {
            // Otherwise each plane is copied row by row using its strides: luma packed, then U at
            // odd and V at even offsets after the luma.
            copyPlane(planes[0], width, height, nv21, 0, 1);
            copyPlane(planes[1], width, height, nv21, ySize + 1, 2);
            copyPlane(planes[2], width, height, nv21, ySize, 2);
        }
        return ByteBuffer.wrap(nv21);
    }

    private YuvConverter() {
    }
}
