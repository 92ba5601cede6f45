/*
 * Loads the emoji definitions from a JSON asset once, when the class is first used, and indexes
 * them by tag. It then turns a tag into a drawable decoded from an image asset. The static block
 * fills DEFAULT_ENTRIES and TEXT_2_ENTRY before it builds the pattern and the bitmap cache.
 * getDrawable looks up the tag, then tries the LRU cache keyed by image path; on a miss,
 * loadAssetBitmap decodes the asset scaled to screen density and stores it. All state is static
 * and shared by every caller.
 */
package com.selnetor.scrm.ui.marketing.onlineService.chat.emotion;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.util.LruCache;

import com.google.gson.Gson;
import com.selnetor.goengine.utils.Utils;
import com.selnetor.goengine.utils.other.IOUtils;
import com.selnetor.scrm.entity.Emotion;
import com.selnetor.scrm.entity.EmotionContainer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class EmojiManager {
    /**
     * Counted in entries, not bytes. The anonymous LruCache does not override sizeOf, so each
     * bitmap counts as 1 and up to 1024 bitmaps stay cached.
     */
    private static final int CACHE_MAX_SIZE = 1024;

    /**
     * Emotions in the order the JSON lists them; EntryLoader clears and refills this list.
     */
    private static final List<Emotion> DEFAULT_ENTRIES = new ArrayList<>();
    /**
     * Maps each emotion's tag to its entry; when a tag repeats, the last entry loaded wins.
     */
    private static final Map<String, Emotion> TEXT_2_ENTRY = new HashMap<>();

    private static final String EMOT_DIR = "emoji/";
    /**
     * Joined with Emotion.getFile(), this prefix forms both the asset path and the cache key.
     */
    private static final String EMOT_IMAGE_DIR = "emoji/emoji/";


    /**
     * Built once in the static block and returned as-is to callers scanning text for tags.
     */
    private static Pattern pattern;

    /**
     * 缓存已经加载过的bitmap
     */
    private static LruCache<String, Bitmap> drawableCache;

    static {
        // Runs before the pattern and cache exist, and needs Utils.getContext() to work when the
        // class is first touched. Load errors are only logged, which can leave the tables empty or
        // partly filled. getDrawable then returns null for any tag that was not loaded.
        load(Utils.getContext(),EMOT_DIR + "emoji.json");
        // Matches '[', then one to ten characters other than '[', then ']'. In "hi[smile]" it
        // finds "[smile]". In "[a[b]" the first bracket fails at the inner '[', so only "[b]"
        // matches. A ']' may fall inside, so "[a]b]" matches whole, while a body of eleven
        // characters never matches.
        pattern = Pattern.compile("\\[[^\\[]{1,10}\\]");
        drawableCache = new LruCache<String, Bitmap>(CACHE_MAX_SIZE) {
            @Override
            protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
                // Runs on eviction, removal or replacement. The old bitmap is recycled to free its
                // pixels, unless put() is storing that same instance again.
                if (oldValue != newValue) {
                    oldValue.recycle();
                }
            }
        };
    }

    public static Pattern getPattern() {
        return pattern;
    }

    /**
     * Returns null only when the tag is unknown. If the asset can't be decoded, the result is
     * still a new BitmapDrawable, but one that wraps a null bitmap.
     */
    public static Drawable getDrawable(Context context, String text) {
        Emotion emotion = TEXT_2_ENTRY.get(text);
        if (emotion == null) {
            return null;
        }
        // The key is the full asset path, the same key loadAssetBitmap stores under.
        Bitmap bitmap = drawableCache.get(EMOT_IMAGE_DIR + emotion.getFile());
        if (bitmap == null) {
            bitmap = loadAssetBitmap(context, EMOT_IMAGE_DIR + emotion.getFile());
        }
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    /**
     * 加载表情的bitmap
     *
     * @param fileName 图片名
     */
    private static Bitmap loadAssetBitmap(Context context, String fileName) {
        Bitmap bitmap = null;
        InputStream inputStream = null;
        try {
            //得到资源
            Resources r = context.getResources();
            // inDensity is 240 and both screen and target density are the device dpi, so the
            // decoder scales by densityDpi / 240. For example, a 48-pixel image becomes 96 pixels
            // at 480 dpi and stays 48 at 240 dpi.
            BitmapFactory.Options options = new BitmapFactory.Options();
            //源文件密度默认为240
            options.inDensity = 240;
            //目标文件的实际屏幕密度
            options.inScreenDensity = r.getDisplayMetrics().densityDpi;
            //目标img的实际显示密度 这个也决定了将要绘制的图片显示大小，值越小图片越小
            options.inTargetDensity = r.getDisplayMetrics().densityDpi;
            inputStream = context.getAssets().open(fileName);

            // The new Rect only receives padding from the stream and is then discarded. A null
            // result is not cached, so the next call tries the decode again.
            bitmap = BitmapFactory.decodeStream(inputStream, new Rect(), options);
            if (bitmap != null) {
                drawableCache.put(fileName, bitmap);
            }
        } catch (Exception e) {
            // Any failure, a missing asset included, is logged and turns into a null result
            // instead of propagating.
            e.printStackTrace();
            bitmap = null;
        } finally {
            // The stream is closed on both the success and the failure path; a close error is only
            // logged.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    private static void load(Context context, String path) {
        new EntryLoader().load(context, path);
    }

    /**
     * Reads the whole asset as UTF-8 text, parses it with Gson into an EmotionContainer, then
     * indexes every emotion by its tag.
     */
    private static class EntryLoader {
        private static final String UTF_8 = "UTF-8";

        void load(Context context, String path) {
            InputStream in = null;
            try {
                in = context.getAssets().open(path);
                InputStreamReader inputReader = new InputStreamReader(in, UTF_8);
                BufferedReader bufReader = new BufferedReader(inputReader);
                StringBuilder builder = new StringBuilder("");
                String line;
                while ((line = bufReader.readLine()) != null) {
                    builder.append(line);
                }
                String configurationJson = builder.toString();
                // The list is cleared before parsing, so a parse failure leaves DEFAULT_ENTRIES
                // empty; TEXT_2_ENTRY is not cleared here.
                DEFAULT_ENTRIES.clear();
                // A null container or null emotion list throws NullPointerException, which the
                // generic catch below logs.
                EmotionContainer container = new Gson().fromJson(configurationJson, EmotionContainer.class);
                DEFAULT_ENTRIES.addAll(container.getEmotions());
                for (Emotion entry : DEFAULT_ENTRIES) {
                    TEXT_2_ENTRY.put(entry.getTag(), entry);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                IOUtils.closeAll(in);
            }
        }
    }
}
