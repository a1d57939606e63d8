/*
 * Holds static text and resource-path tables for the game. Seven tables hold five entries in the
 * same area order: descriptions, background paths, enemy captions, play sprite paths, scorpion
 * captions, scorpion sprite paths and two-part titles. So one area index picks matching entries
 * across all of them. The other tables are lists of fixed length: four character names, six credit
 * rows, four item labels, two shop strings, three hint texts and four movement-rule fragments.
 */
package com.mg.smsgame.main;

import unnamed.BaseConstants;

public class GameData extends BaseConstants {
    /**
     * Passed by BoardLevel to the LevelScreen constructor along with the level index.
     */
    public static final String[] characterNames = {
        "Ngọc Lục Bảo", "Hồng Ngọc", "Bích Ngọc", "Ngọc Hổ Phách"
    };

    /**
     * Each row is a heading and a value, six rows in all.
     */
    public static final String[][] creditRows = {
        {"Me Cung v1.0", "2010 Sample Studio"},
        {"Th\u00f4ng tin v\u00e0 h\u1ed7 tr\u1ee3", "http://support.example"},
        {"K\u1ecbch B\u1ea3n V\u00e0 \u00c2m Thanh", "Le Hai Son"},
        {"L\u1eadp Tr\u00ecnh", "Pham Duc Anh"},
        {"\u0110\u1ed3 H\u1ecda", "Do Thu Ha"},
        {"Ki\u1ec3m \u0110\u1ecbnh", "Hoang Bao Long"}
    };

    /**
     * Four labels, the same count as the item images BoardLevel loads.
     */
    public static final String[] itemLabels = {
        "X\u00e1c \u01af\u1edbp ", "", "Q.v\u1eadt \u0110\u1ea7u b\u00f2", ""
    };

    /**
     * Element 0 is a short heading and element 1 a full sentence.
     */
    public static final String[] shopTexts = {
        "c\u1eeda h\u00e0ng",
        "B\u1ea1n c\u00f3 mu\u1ed1n mua gi\u1ea3i ph\u00e1p gi\u00fap b\u1ea1n v\u01b0\u1ee3t qua m\u00e0n n\u00e0y kh\u00f4ng?"
    };

    public static final String[] levelDescriptions = {
        "M\u1ed9 c\u1ed5 do ng\u01b0\u1eddi Inca x\u00e2y d\u1ef1ng trong c\u00e1c khu r\u1eebng r\u1eadm d\u01b0\u1edbi ch\u00e2n n\u00fai \u1edf mi\u1ec1n nam Ch\u00e2u M\u1ef9 t\u1eeb th\u1ebf k\u1ef7 13 \u0111\u1ebfn th\u1ebf k\u1ef7 16. Nhi\u1ec7m v\u1ee5 ch\u00ednh c\u1ee7a b\u1ea1n l\u00e0 ph\u1ea3i v\u01b0\u1ee3t qua 12 m\u00e0n ch\u01a1i v\u00e0 \u0111em v\u1ec1 c\u1ed5 v\u1eadt \u0110\u1ee9a Con C\u1ee7a Th\u1ea7n",
        "Kim T\u1ef1 Th\u00e1p c\u1ee7a ng\u01b0\u1eddi Maya \u0111\u01b0\u1ee3c x\u00e2y d\u1ef1ng trong r\u1eebng c\u00f3 ni\u00ean \u0111\u1ea1i v\u00e0o kho\u1ea3ng n\u0103m 1000 tr\u01b0\u1edbc c\u00f4ng nguy\u00ean. Nhi\u1ec7m v\u1ee5 ch\u00ednh c\u1ee7a b\u1ea1n l\u00e0 ph\u1ea3i v\u01b0\u1ee3t qua 13 m\u00e0n ch\u01a1i v\u00e0 \u0111em v\u1ec1 c\u1ed5 v\u1eadt M\u1eb7t N\u1ea1 V\u00e0ng Maya",
        "Kim T\u1ef1 Th\u00e1p c\u1ed5 \u0111\u1ea1i x\u00e2y v\u00e0o n\u0103m 2560 TCN tr\u00ean sa m\u1ea1c. Nhi\u1ec7m v\u1ee5 ch\u00ednh c\u1ee7a b\u1ea1n l\u00e0 v\u01b0\u1ee3t qua 15 m\u00e0n ch\u01a1i trong s\u1ef1 truy \u0111u\u1ed5i c\u1ee7a x\u00e1c \u01b0\u1edbp v\u00e0 \u0111em v\u1ec1 Th\u00e1nh Gi\u00e1 H\u1ed3i Sinh.",
        "Th\u00e1p Babel l\u00e0 m\u1ed9t ng\u1ecdn th\u00e1p to l\u1edbn do ng\u01b0\u1eddi Babylon x\u00e2y d\u1ef1ng v\u1edbi m\u1ee5c \u0111\u00edch th\u1ec3 hi\u1ec7n s\u1ef1 huy ho\u00e0ng c\u1ee7a con ng\u01b0\u1eddi. Nhi\u1ec7m v\u1ee5 ch\u00ednh c\u1ee7a b\u1ea1n l\u00e0 v\u01b0\u1ee3t qua 17 m\u00e0n ch\u01a1i v\u00e0 \u0111em v\u1ec1 M\u1ec1 \u0110ay Th\u1ea7n M\u1eb7t Tr\u1eddi",
        "Ng\u01b0\u1eddi Hy L\u1ea1p c\u1ed5 \u0111\u00e3 x\u00e2y d\u1ef1ng m\u1ed9t qu\u1ea7n th\u1ec3 ki\u1ebfn tr\u00fac tuy\u1ec7t v\u1eddi \u0111\u1ec3 th\u1edd ph\u1ee5ng N\u1eef Th\u1ea7n Ath\u00e8na tr\u00ean m\u1ed9t ng\u1ecdn \u0111\u1ed3i l\u00e0 Acropole. B\u00ean d\u01b0\u1edbi \u0111\u1ec1n l\u00e0 m\u1ed9t h\u1ec7 th\u1ed1ng m\u00ea cung b\u00ed \u1ea9n. Truy\u1ec1n thuy\u1ebft k\u1ec3 r\u1eb1ng m\u00ea cung n\u00e0y ch\u00ednh l\u00e0 n\u01a1i c\u1ea5t gi\u1eef \u0110\u1ed3ng Ti\u1ec1n V\u00e0ng Ath\u00e8na, m\u1ed9t bi\u1ec3u t\u01b0\u1ee3ng c\u1ee7a n\u1eef th\u1ea7n \u0111\u00e3 mang l\u1ea1i s\u1ef1 ph\u1ed3n vinh v\u00e0 gi\u00e0u c\u00f3 cho th\u00e0nh ph\u1ed1 n\u00e0y. Nhi\u1ec7m v\u1ee5 ch\u00ednh c\u1ee7a b\u1ea1n l\u00e0 v\u01b0\u1ee3t qua 17 m\u00e0n ch\u01a1i v\u00e0 l\u1ea5y \u0110\u1ed3ng Ti\u1ec1n V\u00e0ng Ath\u00e8na."
    };

    /**
     * Three hint texts, one for each of three items.
     */
    public static final String[] hintTexts = {
        "N\u1ebfn d\u00f9ng th\u1eafp s\u00e1ng m\u00e0n ch\u01a1i b\u1ecb bao ph\u1ee7 b\u1edfi b\u00f3ng \u0111\u00eam",
        "v\u0169 kh\u00ed d\u00f9ng \u0111\u1ec3 ti\u00eau di\u1ec7t qu\u00e1i v\u1eadt ho\u1eb7c qu\u00e1i c\u1ea3n \u0111\u01b0\u1eddng b\u1ea1n",
        "cu\u1ed1n s\u00e1ch ch\u1ec9 cho b\u1ea1n gi\u1ea3i ph\u00e1p v\u01b0\u1ee3t qua m\u00e0n ch\u01a1i ngay l\u1eadp t\u1ee9c."
    };

    /**
     * Each of the four fragments starts with a space and has no subject of its own, so it only
     * reads as a sentence when joined after another string.
     */
    public static final String[] moveRules = {
        " n\u00e0y di chuy\u1ec3n 2 b\u01b0\u1edbc v\u00e0 \u01b0u ti\u00ean \u0111i ngang tr\u01b0\u1edbc, \u0111i d\u1ecdc sau.",
        " \u0110\u1eb7c bi\u1ec7t n\u00e0y di chuy\u1ec3n 2 b\u01b0\u1edbc v\u00e0 \u01b0u ti\u00ean \u0111i d\u1ecdc tr\u01b0\u1edbc, \u0111i ngang sau.",
        " n\u00e0y di chuy\u1ec3n 1 b\u01b0\u1edbc v\u00e0 \u01b0u ti\u00ean \u0111i ngang",
        " n\u00e0y di chuy\u1ec3n 1 b\u01b0\u1edbc v\u00e0 \u01b0u ti\u00ean \u0111i d\u1ecdc."
    };

    /**
     * Index 2 is the same path BoardLevel loads directly for its background.
     */
    public static final String[] backgroundPaths = {
        "/images/background/inca",
        "/images/background/maya",
        "/images/background/paramid",
        "/images/background/babel",
        "/images/background/athen"
    };

    /**
     * Every caption starts with the same {i}@ prefix ahead of the name.
     */
    public static final String[] enemyCaptions = {
        "{i}@Chi\u1ebfn binh Inca",
        "{i}@th\u1ea7n ch\u1ebft",
        "{i}@x\u00e1c \u01b0\u1edbp",
        "{i}@qu\u1ec9 m\u1ed9t \u0111\u1ea7u",
        "{i}@qu\u00e1i nh\u00e2n \u0111\u1ea7u b\u00f2"
    };

    /**
     * All five entries are identical, so the area index makes no difference here; the same holds
     * for scorpionSpritePaths.
     */
    public static final String[] scorpionCaptions = {
        "{i}@b\u00f2 c\u1ea1p",
        "{i}@b\u00f2 c\u1ea1p",
        "{i}@b\u00f2 c\u1ea1p",
        "{i}@b\u00f2 c\u1ea1p",
        "{i}@b\u00f2 c\u1ea1p"
    };

    /**
     * Same order and length as enemyCaptions.
     */
    public static final String[] playSpritePaths = {
        "/images/play/chienbinh",
        "/images/play/thanchet",
        "/images/play/mummy",
        "/images/play/daulau",
        "/images/play/daubo"
    };

    public static final String[] scorpionSpritePaths = {
        "/images/play/bocap",
        "/images/play/bocap",
        "/images/play/bocap",
        "/images/play/bocap",
        "/images/play/bocap"
    };

    /**
     * Each title is a pair of strings, and some carry a leading or trailing space.
     */
    public static final String[][] levelTitles = {
        {"Th\u00e1p c\u1ed5", "Inca"},
        {"M\u1ed9 c\u1ed5 ", "Maya"},
        {"Kim t\u1ef1 th\u00e1p ", "Ai C\u1eadp"},
        {"Th\u00e1p", " Babel"},
        {"\u0110\u1ec1n", "ParThenon"}
    };
}
