package com.application.pwa.util;

import androidx.compose.material3.Typography;
import androidx.compose.ui.text.TextStyle;
import androidx.compose.ui.text.font.FontFamily;
import androidx.compose.ui.text.font.FontWeight;
import androidx.compose.ui.unit.TextUnitKt;

public abstract class AppTypography {
    /**
     * Built once when the class loads; every screen using it shares these fifteen styles.
     */
    public static final Typography typography;

    static {
        // All fifteen styles share this one font family, so changing it restyles all text.
        FontFamily a = AppFontFamily.fontFamily;
        FontWeight.Companion companion = FontWeight.Companion;
        long sp = TextUnitKt.getSp(57);
        long sp2 = TextUnitKt.getSp(86);
        long sp3 = TextUnitKt.getSp(0);
        // Each style sets only font size, weight, family, zero letter spacing and line height; the
        // rest keep TextStyle defaults. Here 57sp text gets 86sp lines, about 1.5 times the size.
        TextStyle textStyle = new TextStyle(0L, sp, companion.getNormal(), null, null, a, null, sp3, null, null, null, 0L, null, null, null, 0, 0, sp2, null, null, null, 0, 0, null, 16645977, null);
        long sp4 = TextUnitKt.getSp(45);
        long sp5 = TextUnitKt.getSp(72);
        long sp6 = TextUnitKt.getSp(0);
        TextStyle textStyle2 = new TextStyle(0L, sp4, companion.getNormal(), null, null, a, null, sp6, null, null, null, 0L, null, null, null, 0, 0, sp5, null, null, null, 0, 0, null, 16645977, null);
        long sp7 = TextUnitKt.getSp(36);
        long sp8 = TextUnitKt.getSp(60);
        long sp9 = TextUnitKt.getSp(0);
        TextStyle textStyle3 = new TextStyle(0L, sp7, companion.getNormal(), null, null, a, null, sp9, null, null, null, 0L, null, null, null, 0, 0, sp8, null, null, null, 0, 0, null, 16645977, null);
        long sp10 = TextUnitKt.getSp(32);
        long sp11 = TextUnitKt.getSp(52);
        long sp12 = TextUnitKt.getSp(0);
        TextStyle textStyle4 = new TextStyle(0L, sp10, companion.getNormal(), null, null, a, null, sp12, null, null, null, 0L, null, null, null, 0, 0, sp11, null, null, null, 0, 0, null, 16645977, null);
        long sp13 = TextUnitKt.getSp(28);
        long sp14 = TextUnitKt.getSp(48);
        long sp15 = TextUnitKt.getSp(0);
        TextStyle textStyle5 = new TextStyle(0L, sp13, companion.getNormal(), null, null, a, null, sp15, null, null, null, 0L, null, null, null, 0, 0, sp14, null, null, null, 0, 0, null, 16645977, null);
        long sp16 = TextUnitKt.getSp(24);
        long sp17 = TextUnitKt.getSp(42);
        long sp18 = TextUnitKt.getSp(0);
        // The sixth style is the first to leave normal weight. It uses semi-bold; the three after
        // it use medium.
        TextStyle textStyle6 = new TextStyle(0L, sp16, companion.getSemiBold(), null, null, a, null, sp18, null, null, null, 0L, null, null, null, 0, 0, sp17, null, null, null, 0, 0, null, 16645977, null);
        long sp19 = TextUnitKt.getSp(20);
        long sp20 = TextUnitKt.getSp(36);
        long sp21 = TextUnitKt.getSp(0);
        TextStyle textStyle7 = new TextStyle(0L, sp19, companion.getMedium(), null, null, a, null, sp21, null, null, null, 0L, null, null, null, 0, 0, sp20, null, null, null, 0, 0, null, 16645977, null);
        long sp22 = TextUnitKt.getSp(16);
        long sp23 = TextUnitKt.getSp(30);
        long sp24 = TextUnitKt.getSp(0);
        TextStyle textStyle8 = new TextStyle(0L, sp22, companion.getMedium(), null, null, a, null, sp24, null, null, null, 0L, null, null, null, 0, 0, sp23, null, null, null, 0, 0, null, 16645977, null);
        long sp25 = TextUnitKt.getSp(14);
        long sp26 = TextUnitKt.getSp(26);
        long sp27 = TextUnitKt.getSp(0);
        TextStyle textStyle9 = new TextStyle(0L, sp25, companion.getMedium(), null, null, a, null, sp27, null, null, null, 0L, null, null, null, 0, 0, sp26, null, null, null, 0, 0, null, 16645977, null);
        long sp28 = TextUnitKt.getSp(16);
        long sp29 = TextUnitKt.getSp(30);
        long sp30 = TextUnitKt.getSp(0);
        // From here the sizes 16, 14 and 12 sp repeat at normal weight. Line heights stay 30, 26
        // and 22 sp, each 14, 12 and 10 sp above its size.
        TextStyle textStyle10 = new TextStyle(0L, sp28, companion.getNormal(), null, null, a, null, sp30, null, null, null, 0L, null, null, null, 0, 0, sp29, null, null, null, 0, 0, null, 16645977, null);
        long sp31 = TextUnitKt.getSp(14);
        long sp32 = TextUnitKt.getSp(26);
        long sp33 = TextUnitKt.getSp(0);
        TextStyle textStyle11 = new TextStyle(0L, sp31, companion.getNormal(), null, null, a, null, sp33, null, null, null, 0L, null, null, null, 0, 0, sp32, null, null, null, 0, 0, null, 16645977, null);
        long sp34 = TextUnitKt.getSp(12);
        long sp35 = TextUnitKt.getSp(22);
        long sp36 = TextUnitKt.getSp(0);
        TextStyle textStyle12 = new TextStyle(0L, sp34, companion.getNormal(), null, null, a, null, sp36, null, null, null, 0L, null, null, null, 0, 0, sp35, null, null, null, 0, 0, null, 16645977, null);
        long sp37 = TextUnitKt.getSp(16);
        long sp38 = TextUnitKt.getSp(30);
        long sp39 = TextUnitKt.getSp(0);
        // The last three styles repeat 16, 14 and 12 sp at medium weight. Only weight tells them
        // apart from the previous three.
        TextStyle textStyle13 = new TextStyle(0L, sp37, companion.getMedium(), null, null, a, null, sp39, null, null, null, 0L, null, null, null, 0, 0, sp38, null, null, null, 0, 0, null, 16645977, null);
        long sp40 = TextUnitKt.getSp(14);
        long sp41 = TextUnitKt.getSp(26);
        long sp42 = TextUnitKt.getSp(0);
        TextStyle textStyle14 = new TextStyle(0L, sp40, companion.getMedium(), null, null, a, null, sp42, null, null, null, 0L, null, null, null, 0, 0, sp41, null, null, null, 0, 0, null, 16645977, null);
        long sp43 = TextUnitKt.getSp(12);
        long sp44 = TextUnitKt.getSp(22);
        long sp45 = TextUnitKt.getSp(0);
        // Typography takes its styles by position in Material 3 order: display, headline, title,
        // body and label, each large, medium and small. Swapping two arguments silently moves a
        // size to another role.
        typography = new Typography(textStyle, textStyle2, textStyle3, textStyle4, textStyle5, textStyle6, textStyle7, textStyle8, textStyle9, textStyle10, textStyle11, textStyle12, textStyle13, textStyle14, new TextStyle(0L, sp43, companion.getMedium(), null, null, a, null, sp45, null, null, null, 0L, null, null, null, 0, 0, sp44, null, null, null, 0, 0, null, 16645977, null));
    }
}
