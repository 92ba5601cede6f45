/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh): PathsDrawable, draws SVG path strings (commands
 * M L H V C Q Z, absolute or relative), each in its colour, scaled into the drawable's bounds.
 */
package com.scwang.smartrefresh.layout.internal.pathview;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PathsDrawable extends Drawable {
    /**
     * Only the commands M, L, H, V, C, Q and Z are tokens in this stub. The letters S, T and A are
     * not matched, so they are dropped. Their numbers are then read as arguments of the command
     * before them, or ignored before any move. The library's own parser also reads the S, T and A
     * commands of SVG path data.
     */
    private static final Pattern TOKEN = Pattern.compile("[MmLlHhVvCcQqZz]|-?(?:\\d+\\.?\\d*|\\.\\d+)(?:[eE][-+]?\\d+)?");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Path> paths = new ArrayList<>();
    private int[] colors = {0xFF000000};

    public void parserPaths(String... svgPaths) {
        paths.clear();
        for (String svg : svgPaths) {
            paths.add(parse(svg));
        }
        invalidateSelf();
    }

    public void parserColors(int... pathColors) {
        if (pathColors.length > 0) {
            colors = pathColors;
            invalidateSelf();
        }
    }

    private static Path parse(String svg) {
        Path path = new Path();
        List<String> tokens = new ArrayList<>();
        Matcher m = TOKEN.matcher(svg);
        while (m.find()) {
            tokens.add(m.group());
        }
        float x = 0, y = 0, startX = 0, startY = 0;
        char cmd = 'M';
        int i = 0;
        while (i < tokens.size()) {
            String t = tokens.get(i);
            if (Character.isLetter(t.charAt(0))) {
                cmd = t.charAt(0);
                i++;
                if (cmd == 'Z' || cmd == 'z') {
                    path.close();
                    x = startX;
                    y = startY;
                }
                continue;
            }
            boolean rel = Character.isLowerCase(cmd);
            float ox = rel ? x : 0, oy = rel ? y : 0;
            switch (Character.toUpperCase(cmd)) {
                case 'M':
                    x = ox + num(tokens, i++);
                    y = oy + num(tokens, i++);
                    path.moveTo(x, y);
                    startX = x;
                    startY = y;
                    cmd = rel ? 'l' : 'L';
                    break;
                case 'L':
                    x = ox + num(tokens, i++);
                    y = oy + num(tokens, i++);
                    path.lineTo(x, y);
                    break;
                case 'H':
                    x = ox + num(tokens, i++);
                    path.lineTo(x, y);
                    break;
                case 'V':
                    y = oy + num(tokens, i++);
                    path.lineTo(x, y);
                    break;
                case 'C': {
                    float x1 = ox + num(tokens, i++), y1 = oy + num(tokens, i++);
                    float x2 = ox + num(tokens, i++), y2 = oy + num(tokens, i++);
                    x = ox + num(tokens, i++);
                    y = oy + num(tokens, i++);
                    path.cubicTo(x1, y1, x2, y2, x, y);
                    break;
                }
                case 'Q': {
                    float x1 = ox + num(tokens, i++), y1 = oy + num(tokens, i++);
                    x = ox + num(tokens, i++);
                    y = oy + num(tokens, i++);
                    path.quadTo(x1, y1, x, y);
                    break;
                }
                default:
                    i++;
                    break;
            }
        }
        return path;
    }

    private static float num(List<String> tokens, int i) {
        return Float.parseFloat(tokens.get(i));
    }

    @Override
    public void draw(Canvas canvas) {
        if (paths.isEmpty()) {
            return;
        }
        RectF all = new RectF();
        RectF one = new RectF();
        for (int n = 0; n < paths.size(); n++) {
            paths.get(n).computeBounds(one, true);
            if (n == 0) {
                all.set(one);
            } else {
                all.union(one);
            }
        }
        Matrix matrix = new Matrix();
        matrix.setRectToRect(all, new RectF(getBounds()), Matrix.ScaleToFit.CENTER);
        canvas.save();
        canvas.concat(matrix);
        for (int n = 0; n < paths.size(); n++) {
            paint.setColor(colors[Math.min(n, colors.length - 1)]);
            canvas.drawPath(paths.get(n), paint);
        }
        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
