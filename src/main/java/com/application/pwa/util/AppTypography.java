/*
 * Builds one Material 3 Typography once, in a static initializer that runs when the class is first
 * used. Its fifteen text styles all share the font family taken from AppFontFamily. Each style
 * comes from AppFontFamily.style, given a size in sp, a font weight, that family, a zero sp value
 * and a second, larger sp value. The styles are passed to the Typography constructor by position,
 * from the display scale down to the label scale.
 */
package com.application.pwa.util;

import androidx.compose.material3.Typography;
import androidx.compose.ui.text.TextStyle;
import androidx.compose.ui.text.font.FontFamily;
import androidx.compose.ui.text.font.FontWeight;
import androidx.compose.ui.unit.TextUnitKt;

public abstract class AppTypography {
    /**
     * The static block below sets this exactly once, and nothing reassigns it afterwards.
     */
    public static final Typography typography;

    static {
        // Every style below reads this same family, so changing it here changes the whole scale.
        FontFamily fontFamily = AppFontFamily.fontFamily;
        FontWeight.Companion companion = FontWeight.Companion;
        // Each group of three sp values feeds one style call. Here 57 is the first argument, 0 the
        // fourth and 86 the fifth, and these first and fifth values shrink step by step down to 12
        // and 22 in the last style.
        long sp = TextUnitKt.getSp(57);
        long sp2 = TextUnitKt.getSp(86);
        long sp3 = TextUnitKt.getSp(0);
        TextStyle textStyle = AppFontFamily.style(sp, companion.getNormal(), fontFamily, sp3, sp2);
        long sp4 = TextUnitKt.getSp(45);
        long sp5 = TextUnitKt.getSp(72);
        long sp6 = TextUnitKt.getSp(0);
        TextStyle textStyle2 = AppFontFamily.style(sp4, companion.getNormal(), fontFamily, sp6, sp5);
        long sp7 = TextUnitKt.getSp(36);
        long sp8 = TextUnitKt.getSp(60);
        long sp9 = TextUnitKt.getSp(0);
        TextStyle textStyle3 = AppFontFamily.style(sp7, companion.getNormal(), fontFamily, sp9, sp8);
        long sp10 = TextUnitKt.getSp(32);
        long sp11 = TextUnitKt.getSp(52);
        long sp12 = TextUnitKt.getSp(0);
        TextStyle textStyle4 = AppFontFamily.style(sp10, companion.getNormal(), fontFamily, sp12, sp11);
        long sp13 = TextUnitKt.getSp(28);
        long sp14 = TextUnitKt.getSp(48);
        long sp15 = TextUnitKt.getSp(0);
        TextStyle textStyle5 = AppFontFamily.style(sp13, companion.getNormal(), fontFamily, sp15, sp14);
        long sp16 = TextUnitKt.getSp(24);
        long sp17 = TextUnitKt.getSp(42);
        long sp18 = TextUnitKt.getSp(0);
        // The weights change from here. This sixth style uses SemiBold, the next three use Medium,
        // and the body styles go back to Normal.
        TextStyle textStyle6 = AppFontFamily.style(sp16, companion.getSemiBold(), fontFamily, sp18, sp17);
        long sp19 = TextUnitKt.getSp(20);
        long sp20 = TextUnitKt.getSp(36);
        long sp21 = TextUnitKt.getSp(0);
        TextStyle textStyle7 = AppFontFamily.style(sp19, companion.getMedium(), fontFamily, sp21, sp20);
        long sp22 = TextUnitKt.getSp(16);
        long sp23 = TextUnitKt.getSp(30);
        long sp24 = TextUnitKt.getSp(0);
        TextStyle textStyle8 = AppFontFamily.style(sp22, companion.getMedium(), fontFamily, sp24, sp23);
        long sp25 = TextUnitKt.getSp(14);
        long sp26 = TextUnitKt.getSp(26);
        long sp27 = TextUnitKt.getSp(0);
        TextStyle textStyle9 = AppFontFamily.style(sp25, companion.getMedium(), fontFamily, sp27, sp26);
        // The last nine styles reuse three size pairs: 16/30, 14/26 and 12/22. Styles ten to
        // twelve give them Normal weight and styles thirteen to fifteen give them Medium.
        long sp28 = TextUnitKt.getSp(16);
        long sp29 = TextUnitKt.getSp(30);
        long sp30 = TextUnitKt.getSp(0);
        TextStyle textStyle10 = AppFontFamily.style(sp28, companion.getNormal(), fontFamily, sp30, sp29);
        long sp31 = TextUnitKt.getSp(14);
        long sp32 = TextUnitKt.getSp(26);
        long sp33 = TextUnitKt.getSp(0);
        TextStyle textStyle11 = AppFontFamily.style(sp31, companion.getNormal(), fontFamily, sp33, sp32);
        long sp34 = TextUnitKt.getSp(12);
        long sp35 = TextUnitKt.getSp(22);
        long sp36 = TextUnitKt.getSp(0);
        TextStyle textStyle12 = AppFontFamily.style(sp34, companion.getNormal(), fontFamily, sp36, sp35);
        long sp37 = TextUnitKt.getSp(16);
        long sp38 = TextUnitKt.getSp(30);
        long sp39 = TextUnitKt.getSp(0);
        TextStyle textStyle13 = AppFontFamily.style(sp37, companion.getMedium(), fontFamily, sp39, sp38);
        long sp40 = TextUnitKt.getSp(14);
        long sp41 = TextUnitKt.getSp(26);
        long sp42 = TextUnitKt.getSp(0);
        TextStyle textStyle14 = AppFontFamily.style(sp40, companion.getMedium(), fontFamily, sp42, sp41);
        long sp43 = TextUnitKt.getSp(12);
        long sp44 = TextUnitKt.getSp(22);
        long sp45 = TextUnitKt.getSp(0);
        // The constructor is positional, so the order of these fifteen arguments decides which
        // role each style fills. The fifteenth style is built inline here rather than stored in a
        // local first.
        typography = new Typography(textStyle, textStyle2, textStyle3, textStyle4, textStyle5, textStyle6, textStyle7, textStyle8, textStyle9, textStyle10, textStyle11, textStyle12, textStyle13, textStyle14, AppFontFamily.style(sp43, companion.getMedium(), fontFamily, sp45, sp44));
    }
}
