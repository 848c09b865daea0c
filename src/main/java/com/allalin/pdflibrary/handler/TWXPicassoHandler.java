/*
 * Serves Picasso requests by rendering PDF pages, or tiles of them, and by decoding tiles of JPG
 * or PNG images into bitmaps. canHandleRequest accepts a URI whose path contains ".pdf" or whose
 * query sets handle_by_twixl=true, and load then routes it by its path ending to loadPdf or
 * loadImage. Path splits each URI into a path and query parameters that control page, tile, scale
 * and size. loadPdf reads the document bytes from assets, a local file or the Downloader, and
 * keeps the most recent bytes per calling thread in pdfDocs. The native library is loaded and the
 * PDF Library initialized once, when the single shared instance is built.
 */
package com.allalin.pdflibrary.handler;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.ArrayMap;
import android.util.Log;
import android.util.LongSparseArray;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.common.Library;
import com.zaltero.sdk.common.Progressive;
import com.zaltero.sdk.common.Renderer;
import com.zaltero.sdk.common.fxcrt.Matrix2D;
import com.zaltero.sdk.pdf.PDFDoc;
import com.zaltero.sdk.pdf.PDFPage;
import com.squareup.picasso.Downloader;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestHandler;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import okhttp3.CacheControl;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class TWXPicassoHandler extends RequestHandler {
    private Context appContext;
    private Downloader downloader;

    private static TWXPicassoHandler instance;

    /**
     * Default decode options, shared by every image-tile decode in loadImage.
     */
    private BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();

    // Loaded PDF data cached per thread id
    private LongSparseArray<TWXPDFInfo> pdfDocs = new LongSparseArray<>();

    static {
        // Loads the native "rdk" library when the class is loaded, so it is present before the
        // constructor calls Library.initialize.
        System.loadLibrary("rdk");
    }

    private TWXPicassoHandler(Context context) {
        try {
            // Any nonzero result from initialize counts as failure, and the checked exception is
            // wrapped, so construction and therefore getInstance fail with a RuntimeException.
            if (Library.initialize("ZALTERO_SN_PLACEHOLDER", "ZALTERO_KEY_PLACEHOLDER") != 0)
                throw new Exception("FAILED TO LOAD LIBRARY");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        appContext = context.getApplicationContext();
    }

    /**
     * Builds the shared instance on the first call; later calls return it and ignore their context
     * argument.
     */
    public static TWXPicassoHandler getInstance(Context context) {
        if (instance == null) {
            instance = new TWXPicassoHandler(context);
        }
        return instance;
    }

    /**
     * Builds the OkHttp request for a remote PDF. A policy of 0 adds no Cache-Control; otherwise
     * noCache is set when the policy forbids reading the disk cache, and noStore when it forbids
     * writing to it.
     */
    private static Request createRequest(String path, int networkPolicy) {
        CacheControl cacheControl = null;
        if (networkPolicy != 0) {
            CacheControl.Builder builder = new CacheControl.Builder();
            if (!NetworkPolicy.shouldReadFromDiskCache(networkPolicy)) {
                builder.noCache();
            }
            if (!NetworkPolicy.shouldWriteToDiskCache(networkPolicy)) {
                builder.noStore();
            }
            cacheControl = builder.build();
        }

        Request.Builder builder = new Request.Builder().url(path);
        if (cacheControl != null) {
            builder.cacheControl(cacheControl);
        }
        return builder.build();
    }

    public void setDownloader(Downloader downloader) {
        this.downloader = downloader;
    }

    /**
     * Accepts a request when its path contains ".pdf" anywhere, or when its query has
     * handle_by_twixl=true. Any parse error is logged and the request is declined. Example: both
     * "doc.pdf?page=3" and "cover.jpg?handle_by_twixl=true" are accepted.
     */
    @Override
    public boolean canHandleRequest(com.squareup.picasso.Request request) {
        try {
            if (request.uri != null) {
                Path path = new Path(request.uri.toString());
                if (path.getPath().contains(".pdf"))
                    return true;
                String handled = path.getParam("handle_by_twixl");
                if (handled != null && handled.equals("true"))
                    return true;
            }
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "PICASSO CRASH:" + request.uri + " CRASHED", e);
        }
        return false;
    }


    /**
     * Query parameters: page (index for getPage, default 0), password, splitwidth/splitheight
     * (tile size before scaling), scale, x/y (tile column and row), assets, and outside
     * centerInside also parentWidth, parentHeight and color. Returns null when loading, parsing or
     * sizing fails.
     */
    private RequestHandler.Result loadPdf(Path path, com.squareup.picasso.Request request, int networkPolicy) {
        Picasso.LoadedFrom loadedFrom;

        try {
            // Asset and file loads report DISK; only a download that was not served from the HTTP
            // cache switches this to NETWORK.
            loadedFrom = Picasso.LoadedFrom.DISK;
            long threadId = Thread.currentThread().getId();

            String password = "";
            int pageId = 0;
            double scale = 1;
            int tiles_h = 0;
            int tiles_v = 0;
            int pos_x = 0;
            int pos_y = 0;
            boolean assets = false;

            if (path.getParam("page") != null)
                pageId = Integer.parseInt(path.getParam("page"));

            if (path.getParam("password") != null)
                password = path.getParam("password");

            if (path.getParam("splitwidth") != null)
                tiles_h = Integer.parseInt(path.getParam("splitwidth"));

            if (path.getParam("splitheight") != null)
                tiles_v = Integer.parseInt(path.getParam("splitheight"));

            if (path.getParam("scale") != null)
                scale = Double.parseDouble(path.getParam("scale"));

            if (path.getParam("x") != null)
                pos_x = Integer.parseInt(path.getParam("x"));

            if (path.getParam("y") != null)
                pos_y = Integer.parseInt(path.getParam("y"));

            if (path.getParam("assets") != null)
                assets = path.getParam("assets").equals("true");

            TWXPDFInfo twxPDFInfo = pdfDocs.get(threadId);

            // Each thread keeps one document, and a request for a different path drops the old
            // entry before the new bytes are read.
            if (twxPDFInfo == null || (twxPDFInfo.path != null && !twxPDFInfo.path.equals(path.path))) {
                pdfDocs.remove(threadId);
                twxPDFInfo = null;
            }

            if (twxPDFInfo == null) {
                // Asset paths are opened relative to the app's assets, with the buffer sized by
                // available().
                if (assets) {
                    InputStream is = null;
                    try {
                        is = appContext.getResources().getAssets().open(path.getPath());
                    } catch (Exception ignore) {
                    }
                    byte[] buffer = new byte[is.available()];
                    BufferedInputStream inputStream = new BufferedInputStream(is);
                    inputStream.read(buffer, 0, buffer.length);
                    inputStream.close();
                    is.close();
                    twxPDFInfo = new TWXPDFInfo(buffer, path.path);
                } else if (!path.getPath().startsWith("www.") &&
                        !path.getPath().startsWith("http") && (!path.getPath().startsWith("https") || downloader == null)) {
                    File file = new File(path.path);

                    byte[] buffer = new byte[(int) file.length()];
                    try {
                        BufferedInputStream inputStream = new BufferedInputStream(new FileInputStream(file));
                        inputStream.read(buffer, 0, buffer.length);
                        inputStream.close();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    twxPDFInfo = new TWXPDFInfo(buffer, path.path);
                } else {
                    // A remote path is fetched through the Downloader, and a response outside the
                    // 2xx range closes the body and aborts the load.
                    Request downloadRequest = createRequest(path.getPath(), networkPolicy);
                    Response response = downloader.load(downloadRequest);
                    ResponseBody responseBody = response.body();

                    if (!response.isSuccessful()) {
                        responseBody.close();
                        throw new RuntimeException("SOMETHING WHENT WRONG IN DOWNLOAD");
                    }

                    loadedFrom = (response.cacheResponse() == null ? Picasso.LoadedFrom.NETWORK : Picasso.LoadedFrom.DISK);
                    twxPDFInfo = new TWXPDFInfo(responseBody.bytes(), path.path);
                    responseBody.close();
                }
            }

            // Stores the reused or new entry for this thread, so later tiles of the same document
            // skip reading the bytes; the PDFDoc is still rebuilt from them on every call.
            pdfDocs.remove(threadId);
            pdfDocs.put(threadId, twxPDFInfo);

            PDFDoc pdfDocument = new PDFDoc(twxPDFInfo.bytes);
            // Loads with the password bytes and resumes the progressive loader until it stops
            // reporting e_ToBeContinued; an error state ends the request with null.
            Progressive progress = pdfDocument.startLoad(password.getBytes(), true, null);

            int progressState = Progressive.e_ToBeContinued;
            while (progressState == Progressive.e_ToBeContinued) {
                progressState = progress.resume();
            }

            if (progressState == Progressive.e_Error) {
                return null;
            }

            PDFPage page = pdfDocument.getPage(pageId);

            // Only a non-empty page that is not yet parsed is parsed, again driven to completion
            // before rendering.
            if (!page.isEmpty() && !page.isParsed()) {
                progress = page.startParse(PDFPage.e_ParsePageNormal, null, false);
                progressState = Progressive.e_ToBeContinued;
                while (progressState == Progressive.e_ToBeContinued) {
                    progressState = progress.resume();
                }

                if (progressState == Progressive.e_Error) {
                    return null;
                }
            }

            double targetWidth = 0;
            double targetHeight = 0;

            // Picasso leaves targetWidth and targetHeight at 0 when no resize was requested, so
            // each zero side falls back to the page's own size; if either side is still 0, null is
            // returned.
            if (request.targetHeight == 0) {
                targetHeight = page.getHeight();
            } else {
                targetHeight = request.targetHeight;
            }

            if (request.targetWidth == 0) {
                targetWidth = page.getWidth();
            } else {
                targetWidth = request.targetWidth;
            }

            if (targetWidth == 0 || targetHeight == 0) {
                return null;
            }

            Bitmap bitmap = null;
            Matrix2D matrix2D = null;

            // The smaller target side becomes a square box, and the page is scaled by the larger
            // of box/width and box/height, so the page's shorter side matches the box. Example: a
            // target of 800x600 gives box 600, and a 612x792 page gets ratio 600/612 ≈ 0.980, a
            // 600x776 bitmap and a matrix sized 600x777 by ceiling.
            if (request.centerInside) {
                double centerInsize = 0;
                if (targetWidth > targetHeight) {
                    centerInsize = targetHeight;
                } else {
                    centerInsize = targetWidth;
                }

                double pageWidth = page.getWidth();
                float pageHeight = page.getHeight();

                double ratioWidth = centerInsize / pageWidth;
                double ratioHeight = centerInsize / pageHeight;

                double ratio = 0;
                if (ratioWidth > ratioHeight) {
                    ratio = ratioWidth;
                } else {
                    ratio = ratioHeight;
                }

                double centerInsizeWidth = pageWidth * ratio;
                double centerInsizeHeight = pageHeight * ratio;

                bitmap = Bitmap.createBitmap((int) Math.round(centerInsizeWidth), (int) Math.round(centerInsizeHeight), Bitmap.Config.ARGB_8888);
                // The origin is shifted left and up by one rounded tile size per tile index, so
                // the bitmap shows tile (x, y). Example: splitwidth 512, scale 2 and x 1 give an x
                // offset of -1024.
                matrix2D = page.getDisplayMatrix(
                        (int) Math.round(tiles_h * scale) * pos_x * -1,
                        (int) Math.round(tiles_v * scale) * pos_y * -1,
                        (int) Math.ceil(centerInsizeWidth),
                        (int) Math.ceil(centerInsizeHeight),
                        0
                );
            } else {

                int parentWidth = 0;
                int parentHeigth = 0;

                // The page is laid out at the parent size, and the target-sized bitmap shows one
                // window of it. Without valid parentWidth/parentHeight, the width is the target
                // width and the height keeps the page's aspect ratio. Example: a target width of
                // 1000 on a 612x792 page gives 1000x1295.
                if (path.parameters.get("parentWidth") != null && path.parameters.get("parentHeight") != null) {
                    try {
                        parentWidth = (int) Math.ceil(Double.parseDouble(path.parameters.get("parentWidth")));
                        parentHeigth = (int) Math.ceil(Double.parseDouble(path.parameters.get("parentHeight")));
                    } catch (Exception e) {
                        parentWidth = (int) Math.ceil(targetWidth);
                        parentHeigth = (int) Math.ceil(page.getHeight() * (targetWidth / page.getWidth()));
                    }
                } else {
                    parentWidth = (int) Math.ceil(targetWidth);
                    parentHeigth = (int) Math.ceil(page.getHeight() * (targetWidth / page.getWidth()));
                }

                bitmap = Bitmap.createBitmap((int) Math.ceil(targetWidth), (int) Math.ceil(targetHeight), Bitmap.Config.ARGB_8888);
                // color is parsed as a decimal ARGB int and fills the bitmap before rendering;
                // without it the bitmap starts transparent.
                String color = path.getParam("color");
                if (color != null) {
                    bitmap.eraseColor(Integer.parseInt(color));
                }

                // Offset the page by the tile position and lay it out at the parent size
                matrix2D = page.getDisplayMatrix(
                        (int) Math.round(tiles_h * scale) * pos_x * -1,
                        (int) Math.round(tiles_v * scale) * pos_y * -1,
                        parentWidth,
                        parentHeigth,
                        0
                );
            }

            // Rendering is progressive like loading and parsing, so it is resumed to completion on
            // this thread before the bitmap is handed back.
            Renderer renderer = new Renderer(bitmap, true);
            progress = renderer.startRender(page, matrix2D, null);

            progressState = Progressive.e_ToBeContinued;
            while (progressState == Progressive.e_ToBeContinued) {
                progressState = progress.resume();
            }

            // Rendering is always ARGB_8888; when ARGB_8888 or no config is requested the bitmap
            // is returned as is, and any other config gets a converted copy.
            if (Bitmap.Config.ARGB_8888 == request.config) {
                return new RequestHandler.Result(bitmap, loadedFrom);
            } else {
                if (request.config != null) {
                    Bitmap newBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), request.config);
                    Canvas canvas = new Canvas(newBitmap);
                    // RGB_565 has no alpha, so the copy is first filled with opaque white and
                    // transparent page areas come out white.
                    if (request.config == Bitmap.Config.RGB_565) {
                        canvas.drawARGB(255, 255, 255, 255);
                    }
                    canvas.drawBitmap(bitmap, 0f, 0f, new Paint());
                    return new RequestHandler.Result(newBitmap, loadedFrom);
                } else {
                    return new RequestHandler.Result(bitmap, loadedFrom);
                }
            }

        } catch (Exception e) {
            // Any exception along the way is logged and rethrown unchecked, which makes the
            // Picasso load fail.
            Log.e("Picasso", "ERROR", e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Decodes one tile of an image file: the image is split into horizontalTimes columns and
     * verticalTimes rows, and x/y pick the column and row. Example: a 2000x1000 image with 4
     * columns, 2 rows, x=1 and y=1 gives Rect(500, 500, 1000, 1000). Integer division leaves out
     * any remainder pixels at the right and bottom edges.
     */
    private Result loadImage(Path path, com.squareup.picasso.Request request) {
        int x = 0;
        int y = 0;
        int horizontalTimes = 0;
        int verticalTimes = 0;
        if (path.getParam("x") != null) {
            x = Integer.parseInt(path.getParam("x"));
        }

        if (path.getParam("y") != null) {
            y = Integer.parseInt(path.getParam("y"));
        }

        if (path.getParam("horizontalTimes") != null) {
            horizontalTimes = Integer.parseInt(path.getParam("horizontalTimes"));
        }

        if (path.getParam("verticalTimes") != null) {
            verticalTimes = Integer.parseInt(path.getParam("verticalTimes"));
        }

        try {
            BitmapRegionDecoder decoder = BitmapRegionDecoder.newInstance(path.getPath(), true);
            int height = decoder.getHeight() / verticalTimes;
            int width = decoder.getWidth() / horizontalTimes;

            x *= width;
            y *= height;

            Rect rect = new Rect(x, y, x + width, y + height);
            Bitmap bitmap = decoder.decodeRegion(rect, bitmapOptions);
            return new Result(bitmap, Picasso.LoadedFrom.DISK);
        } catch (Exception e) {
            Log.e("PICASSO ERROR", "PICASSO ERROR", e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Dispatches on how the path, already without its query, ends: ".pdf" goes to loadPdf and
     * ".jpg" or ".png" to loadImage. Any other path, such as one with ".pdf" only in the middle,
     * yields null.
     */
    @Override
    public Result load(com.squareup.picasso.Request request, int networkPolicy) {
        Path path = new Path(request.uri.toString());
        if (path.getPath().endsWith(".pdf")) {
            return loadPdf(path, request, networkPolicy);
        }

        if (path.getPath().endsWith(".jpg") || path.getPath().endsWith(".png")) {
            return loadImage(path, request);
        }

        return null;
    }


    public void destroyLast() {
    }

    /**
     * Raw document bytes paired with the path they came from; loadPdf compares that path to decide
     * whether a thread's cached bytes can be reused.
     */
    private static class TWXPDFInfo {
        private byte[] bytes;
        private String path;

        public TWXPDFInfo(byte[] bytes, String path) throws PDFException {
            this.bytes = bytes;
            this.path = path;
        }
    }

    // Splits a request uri into its path and query parameters
    private class Path {
        private String path;
        private Map<String, String> parameters;

        /**
         * Decodes only %20 and %2B, over the whole uri, then splits at the first '?' and reads
         * key=value pairs separated by '&'. When there is no further '&', indexOf returns -1, so i
         * becomes 0 and the loop ends. Example: "a/b.pdf?page=2&scale=1.5" gives path "a/b.pdf"
         * with page=2 and scale=1.5.
         */
        Path(String uri) {
            uri = uri.replace("%20", " ");
            uri = uri.replace("%2B", "+");
            // A uri without a query keeps this empty map, so getParam returns null for every key.
            parameters = new HashMap<>();
            int questionMark = uri.indexOf('?');
            if (questionMark != -1) {
                path = uri.substring(0, questionMark);
                int i = questionMark + 1;
                parameters = new ArrayMap<>();
                while (i > 0) {
                    String key = uri.substring(i, uri.indexOf("=", i));

                    String value;
                    if (uri.indexOf('&', i) != -1) {
                        value = uri.substring(uri.indexOf("=", i) + 1, uri.indexOf('&', i));
                    } else {
                        value = uri.substring(uri.indexOf("=", i) + 1);
                    }
                    i = uri.indexOf('&', i) + 1;
                    parameters.put(key, value);
                }
            } else {
                path = uri;
            }
        }

        private String getParam(String key) {
            return parameters.get(key);
        }

        String getPath() {
            return path;
        }
    }
}
