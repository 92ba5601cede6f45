package cn.selnetor.library.mediaplayer;

import java.util.Locale;

/**
 * 播放时间的显示
 */
public final class TimeFormatter {

    private TimeFormatter() {
    }

    /**
     * 播放进度，毫秒转为“分:秒”，分钟不进位到小时，如 75:03
     */
    public static String format(long millis) {
        long seconds = Math.max(0, millis) / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * 媒体时长，毫秒转为“分:秒”，满一小时时为“时:分:秒”
     */
    public static String formatDuration(long millis) {
        long seconds = Math.max(0, millis) / 1000;
        long hours = seconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, seconds % 3600 / 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
