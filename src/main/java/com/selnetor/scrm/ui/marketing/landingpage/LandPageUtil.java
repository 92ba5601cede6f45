/*
 * Supplies a hard-coded list of twenty LandPage entries through one shared instance. Callers reach
 * it as LandPageUtil.instance.getLandPages(); no state is kept between calls.
 */
package com.selnetor.scrm.ui.marketing.landingpage;

import com.selnetor.scrm.entity.LandPage;

import java.util.Arrays;
import java.util.List;

public final class LandPageUtil {
    /**
     * Created eagerly when the class loads; the private constructor keeps this the only instance.
     */
    public static final LandPageUtil instance = new LandPageUtil();

    /**
     * Private, so code outside the class cannot create a second instance.
     */
    private LandPageUtil() {
    }

    /**
     * Each call builds new LandPage objects, so entries are never shared between calls. The list
     * from Arrays.asList is fixed-size: set works, but add or remove throws
     * UnsupportedOperationException.
     */
    public List<LandPage> getLandPages() {
        return Arrays.asList(
                new LandPage("www1.landing.example", 82, 15, "05%", 2342343L, "13%", "44%", "1"),
                new LandPage("www2.landing.example", 30, 25, "15%", 2342341L, "23%", "45%", "2"),
                new LandPage("www3.landing.example", 29, 35, "25%", 23423432L, "33%", "46%", "3"),
                new LandPage("www4.landing.example", 28, 45, "35%", 23423412L, "43%", "47%", "4"),
                new LandPage("www5.landing.example", 27, 55, "45%", 23423434L, "53%", "48%", "5"),
                new LandPage("www6.landing.example", 26, 65, "55%", 23423422L, "63%", "49%", "6"),
                new LandPage("www7.landing.example", 25, 75, "65%", 23423411L, "73%", "50%", "7"),
                new LandPage("www8.landing.example", 24, 85, "75%", 23423433L, "83%", "51%", "8"),
                new LandPage("www9.landing.example", 23, 95, "85%", 23423422L, "93%", "52%", "9"),
                new LandPage("www10.landing.example", 22, 51, "95%", 23423433L, "03%", "53%", "10"),
                new LandPage("www11.landing.example", 21, 52, "15%", 2342322L, "31%", "44%", "11"),
                new LandPage("www12.landing.example", 92, 53, "47%", 2342349L, "32%", "55%", "12"),
                new LandPage("www13.landing.example", 82, 54, "48%", 2342348L, "33%", "56%", "13"),
                new LandPage("www14.landing.example", 72, 55, "49%", 2342347L, "33%", "57%", "14"),
                new LandPage("www15.landing.example", 62, 56, "41%", 2342346L, "34%", "43%", "15"),
                new LandPage("www16.landing.example", 52, 57, "42%", 2342345L, "35%", "41%", "16"),
                new LandPage("www17.landing.example", 42, 58, "43%", 2342344L, "36%", "40%", "17"),
                new LandPage("www18.landing.example", 32, 59, "44%", 2342343L, "37%", "88%", "18"),
                new LandPage("www19.landing.example", 22, 12, "45%", 2342342L, "38%", "99%", "19"),
                new LandPage("www20.landing.example", 12, 77, "46%", 2342341L, "39%", "77%", "20")
        );
    }
}
