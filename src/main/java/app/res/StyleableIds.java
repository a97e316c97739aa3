/*
 * Pairs int arrays of identifiers with int constants that give positions inside them. A constant
 * named styleArrNNIndexK holds K, and K is always below the length of styleArrNN, so
 * styleArrNN[styleArrNNIndexK] stays in bounds. Only the names link a position to its array. The
 * constants are interleaved rather than grouped by array, so find them by name, not by where they
 * sit. There are no methods; the only shared state is the arrays, whose references are final while
 * their elements stay writable by any code that can reach them.
 */
package app.res;

/**
 * Styleable attribute arrays and the indices of entries within them.
 */
public final class StyleableIds {
    /**
     * styleArr03 has 18 entries, so the value 14 selects its fifteenth. With Index15 and Index16
     * below, these are its highest named positions, and its last slot, position 17, has no
     * constant. The same value 14 also appears in styleArr05Index14, styleArr32Index14 and others,
     * which index different arrays and pick different entries there.
     */
    public static final int styleArr03Index14 = 14;
    public static final int styleArr06Index4 = 4;
    public static final int styleArr16Index2 = 2;
    public static final int styleArr32Index2 = 2;
    public static final int styleArr35Index11 = 11;
    public static final int styleArr03Index15 = 15;
    public static final int styleArr06Index5 = 5;
    /**
     * styleArr26 holds a single entry, so 0 is its only valid position, and any larger value would
     * throw ArrayIndexOutOfBoundsException on access. The same holds for styleArr10, styleArr14,
     * styleArr28 and styleArr34, each of which has one entry and only an Index0 constant.
     */
    public static final int styleArr26Index0 = 0;
    public static final int styleArr32Index3 = 3;
    public static final int styleArr35Index12 = 12;
    public static final int styleArr36Index0 = 0;
    public static final int styleArr03Index16 = 16;
    public static final int styleArr06Index6 = 6;
    public static final int styleArr17Index1 = 1;
    public static final int styleArr32Index4 = 4;
    public static final int styleArr35Index13 = 13;
    public static final int styleArr36Index1 = 1;
    public static final int styleArr17Index2 = 2;
    public static final int styleArr27Index0 = 0;
    public static final int styleArr32Index5 = 5;
    public static final int styleArr35Index14 = 14;
    public static final int styleArr36Index2 = 2;
    /**
     * This is the only position named for styleArr04, which holds 13 entries. The value 3 selects
     * the fourth, and the other twelve slots have no constant, so reaching them means writing the
     * bare number.
     */
    public static final int styleArr04Index3 = 3;
    public static final int styleArr07Index0 = 0;
    public static final int styleArr17Index3 = 3;
    public static final int styleArr27Index1 = 1;
    public static final int styleArr32Index6 = 6;
    public static final int styleArr35Index15 = 15;
    public static final int styleArr07Index1 = 1;
    public static final int styleArr17Index4 = 4;
    public static final int styleArr32Index7 = 7;
    public static final int styleArr35Index16 = 16;
    public static final int styleArr37Index0 = 0;
    public static final int styleArr05Index0 = 0;
    /**
     * styleArr17 has 10 entries, with named positions 1 to 4 and 6 to 9. There is no Index0 and no
     * Index5, so the count of its constants, eight, does not equal the array length.
     */
    public static final int styleArr17Index6 = 6;
    public static final int styleArr28Index0 = 0;
    public static final int styleArr32Index8 = 8;
    public static final int styleArr35Index17 = 17;
    public static final int styleArr37Index1 = 1;
    public static final int styleArr05Index1 = 1;
    public static final int styleArr08Index0 = 0;
    public static final int styleArr17Index7 = 7;
    public static final int styleArr32Index9 = 9;
    public static final int styleArr35Index18 = 18;
    public static final int styleArr37Index2 = 2;
    public static final int styleArr05Index2 = 2;
    public static final int styleArr08Index1 = 1;
    public static final int styleArr17Index8 = 8;
    public static final int styleArr29Index0 = 0;
    public static final int styleArr32Index10 = 10;
    public static final int styleArr35Index19 = 19;
    public static final int styleArr37Index3 = 3;
    public static final int styleArr05Index3 = 3;
    public static final int styleArr08Index2 = 2;
    public static final int styleArr17Index9 = 9;
    public static final int styleArr29Index1 = 1;
    public static final int styleArr32Index11 = 11;
    public static final int styleArr35Index20 = 20;
    public static final int styleArr37Index4 = 4;
    public static final int styleArr05Index4 = 4;
    public static final int styleArr29Index2 = 2;
    public static final int styleArr32Index12 = 12;
    public static final int styleArr35Index21 = 21;
    public static final int styleArr37Index5 = 5;
    public static final int styleArr05Index5 = 5;
    public static final int styleArr09Index0 = 0;
    /**
     * styleArr18 has ten entries, and every position from 0 to 9 has a constant, so together these
     * constants cover the whole array.
     */
    public static final int styleArr18Index0 = 0;
    public static final int styleArr29Index3 = 3;
    public static final int styleArr32Index13 = 13;
    public static final int styleArr35Index22 = 22;
    public static final int styleArr37Index6 = 6;
    public static final int styleArr05Index6 = 6;
    public static final int styleArr09Index1 = 1;
    public static final int styleArr18Index1 = 1;
    public static final int styleArr29Index4 = 4;
    public static final int styleArr32Index14 = 14;
    public static final int styleArr35Index23 = 23;
    public static final int styleArr05Index7 = 7;
    public static final int styleArr18Index2 = 2;
    public static final int styleArr29Index5 = 5;
    public static final int styleArr32Index15 = 15;
    public static final int styleArr35Index24 = 24;
    public static final int styleArr05Index8 = 8;
    public static final int styleArr10Index0 = 0;
    public static final int styleArr18Index3 = 3;
    public static final int styleArr29Index6 = 6;
    public static final int styleArr32Index16 = 16;
    public static final int styleArr35Index25 = 25;
    public static final int styleArr05Index9 = 9;
    public static final int styleArr18Index4 = 4;
    public static final int styleArr29Index7 = 7;
    public static final int styleArr32Index17 = 17;
    public static final int styleArr35Index26 = 26;
    public static final int styleArr05Index10 = 10;
    public static final int styleArr11Index0 = 0;
    public static final int styleArr18Index5 = 5;
    public static final int styleArr29Index8 = 8;
    public static final int styleArr32Index18 = 18;
    public static final int styleArr35Index27 = 27;
    public static final int styleArr05Index11 = 11;
    public static final int styleArr11Index1 = 1;
    public static final int styleArr18Index6 = 6;
    public static final int styleArr29Index9 = 9;
    public static final int styleArr32Index19 = 19;
    public static final int styleArr35Index28 = 28;
    public static final int styleArr05Index12 = 12;
    public static final int styleArr18Index7 = 7;
    public static final int styleArr32Index20 = 20;
    public static final int styleArr35Index29 = 29;
    public static final int styleArr05Index13 = 13;
    public static final int styleArr12Index0 = 0;
    public static final int styleArr18Index8 = 8;
    /**
     * styleArr30 has 22 entries. Its named positions are 0 and then 2 through 21, leaving position
     * 1 unnamed, so styleArr30Index2 selects the third entry, not the second.
     */
    public static final int styleArr30Index0 = 0;
    public static final int styleArr32Index21 = 21;
    public static final int styleArr35Index30 = 30;
    public static final int styleArr05Index14 = 14;
    public static final int styleArr12Index1 = 1;
    public static final int styleArr18Index9 = 9;
    public static final int styleArr30Index2 = 2;
    public static final int styleArr32Index22 = 22;
    public static final int styleArr35Index31 = 31;
    public static final int styleArr05Index15 = 15;
    public static final int styleArr12Index2 = 2;
    public static final int styleArr30Index3 = 3;
    public static final int styleArr32Index23 = 23;
    public static final int styleArr35Index32 = 32;
    public static final int styleArr05Index16 = 16;
    public static final int styleArr19Index0 = 0;
    public static final int styleArr30Index4 = 4;
    public static final int styleArr32Index24 = 24;
    public static final int styleArr35Index33 = 33;
    public static final int styleArr05Index17 = 17;
    public static final int styleArr13Index0 = 0;
    public static final int styleArr19Index1 = 1;
    public static final int styleArr30Index5 = 5;
    public static final int styleArr32Index25 = 25;
    public static final int styleArr35Index34 = 34;
    public static final int styleArr05Index18 = 18;
    public static final int styleArr13Index1 = 1;
    public static final int styleArr19Index2 = 2;
    public static final int styleArr30Index6 = 6;
    public static final int styleArr35Index35 = 35;
    public static final int styleArr05Index19 = 19;
    public static final int styleArr13Index2 = 2;
    public static final int styleArr19Index3 = 3;
    public static final int styleArr30Index7 = 7;
    public static final int styleArr33Index0 = 0;
    public static final int styleArr35Index36 = 36;
    public static final int styleArr05Index20 = 20;
    public static final int styleArr13Index3 = 3;
    public static final int styleArr19Index4 = 4;
    public static final int styleArr30Index8 = 8;
    public static final int styleArr33Index1 = 1;
    public static final int styleArr35Index37 = 37;
    /**
     * styleArr01 has two entries, named by Index0 and Index1. The same 0 and 1 values recur for
     * many arrays, and Java accepts any int as an array position, so pairing this constant with a
     * different array still compiles but reads that array's slot instead.
     */
    public static final int styleArr01Index0 = 0;
    public static final int styleArr05Index21 = 21;
    public static final int styleArr19Index5 = 5;
    public static final int styleArr30Index9 = 9;
    public static final int styleArr33Index2 = 2;
    public static final int styleArr35Index38 = 38;
    public static final int styleArr01Index1 = 1;
    public static final int styleArr05Index22 = 22;
    public static final int styleArr14Index0 = 0;
    public static final int styleArr19Index6 = 6;
    public static final int styleArr30Index10 = 10;
    public static final int styleArr33Index3 = 3;
    public static final int styleArr35Index39 = 39;
    public static final int styleArr05Index23 = 23;
    /**
     * styleArr19 has 12 entries. Its named positions run from 0 to 6 and then jump to 10 and 11,
     * the last two slots, so positions 7, 8 and 9 have no constant.
     */
    public static final int styleArr19Index10 = 10;
    public static final int styleArr30Index11 = 11;
    public static final int styleArr33Index4 = 4;
    public static final int styleArr35Index40 = 40;
    public static final int styleArr02Index0 = 0;
    public static final int styleArr05Index24 = 24;
    public static final int styleArr15Index0 = 0;
    public static final int styleArr19Index11 = 11;
    public static final int styleArr30Index12 = 12;
    public static final int styleArr33Index5 = 5;
    public static final int styleArr35Index41 = 41;
    public static final int styleArr02Index1 = 1;
    public static final int styleArr05Index25 = 25;
    public static final int styleArr15Index1 = 1;
    public static final int styleArr30Index13 = 13;
    public static final int styleArr33Index6 = 6;
    public static final int styleArr35Index42 = 42;
    public static final int styleArr02Index2 = 2;
    public static final int styleArr05Index26 = 26;
    public static final int styleArr15Index2 = 2;
    public static final int styleArr20Index0 = 0;
    public static final int styleArr30Index14 = 14;
    public static final int styleArr33Index7 = 7;
    public static final int styleArr35Index43 = 43;
    public static final int styleArr02Index3 = 3;
    public static final int styleArr05Index27 = 27;
    public static final int styleArr15Index3 = 3;
    public static final int styleArr20Index1 = 1;
    public static final int styleArr30Index15 = 15;
    public static final int styleArr33Index8 = 8;
    public static final int styleArr35Index44 = 44;
    public static final int styleArr02Index4 = 4;
    public static final int styleArr05Index28 = 28;
    public static final int styleArr15Index4 = 4;
    public static final int styleArr30Index16 = 16;
    public static final int styleArr33Index9 = 9;
    public static final int styleArr35Index45 = 45;
    public static final int styleArr02Index5 = 5;
    public static final int styleArr05Index29 = 29;
    public static final int styleArr15Index5 = 5;
    public static final int styleArr21Index0 = 0;
    public static final int styleArr30Index17 = 17;
    public static final int styleArr33Index10 = 10;
    public static final int styleArr35Index46 = 46;
    public static final int styleArr02Index6 = 6;
    public static final int styleArr05Index30 = 30;
    public static final int styleArr15Index6 = 6;
    public static final int styleArr21Index1 = 1;
    public static final int styleArr30Index18 = 18;
    /**
     * styleArr33 has 16 entries. Its names cover 0 to 10, then 12 and 14, leaving 11, 13 and the
     * final slot 15 unnamed; here 12 selects the thirteenth entry.
     */
    public static final int styleArr33Index12 = 12;
    public static final int styleArr35Index47 = 47;
    public static final int styleArr05Index31 = 31;
    public static final int styleArr15Index7 = 7;
    public static final int styleArr30Index19 = 19;
    public static final int styleArr33Index14 = 14;
    public static final int styleArr35Index48 = 48;
    public static final int styleArr03Index0 = 0;
    public static final int styleArr05Index32 = 32;
    public static final int styleArr15Index8 = 8;
    public static final int styleArr22Index0 = 0;
    public static final int styleArr30Index20 = 20;
    public static final int styleArr35Index49 = 49;
    public static final int styleArr03Index1 = 1;
    public static final int styleArr05Index33 = 33;
    public static final int styleArr15Index9 = 9;
    public static final int styleArr22Index1 = 1;
    public static final int styleArr30Index21 = 21;
    public static final int styleArr34Index0 = 0;
    public static final int styleArr35Index50 = 50;
    public static final int styleArr03Index2 = 2;
    public static final int styleArr05Index34 = 34;
    public static final int styleArr15Index10 = 10;
    public static final int styleArr35Index51 = 51;
    public static final int styleArr03Index3 = 3;
    public static final int styleArr05Index35 = 35;
    public static final int styleArr15Index11 = 11;
    public static final int styleArr23Index0 = 0;
    public static final int styleArr31Index0 = 0;
    public static final int styleArr35Index0 = 0;
    public static final int styleArr35Index52 = 52;
    public static final int styleArr03Index4 = 4;
    public static final int styleArr05Index36 = 36;
    public static final int styleArr15Index12 = 12;
    public static final int styleArr23Index1 = 1;
    public static final int styleArr31Index1 = 1;
    public static final int styleArr35Index1 = 1;
    public static final int styleArr35Index53 = 53;
    public static final int styleArr03Index5 = 5;
    public static final int styleArr05Index37 = 37;
    public static final int styleArr15Index13 = 13;
    public static final int styleArr23Index2 = 2;
    public static final int styleArr31Index2 = 2;
    public static final int styleArr35Index2 = 2;
    public static final int styleArr35Index54 = 54;
    public static final int styleArr03Index6 = 6;
    /**
     * styleArr05 has 42 entries. After Index37 the next named position is 39, so slot 38 has no
     * constant, and Index41 below is its final slot.
     */
    public static final int styleArr05Index39 = 39;
    public static final int styleArr15Index14 = 14;
    public static final int styleArr31Index3 = 3;
    public static final int styleArr35Index3 = 3;
    /**
     * After styleArr35Index54 the next named position is 57, so slots 55 and 56 of styleArr35 have
     * no constant. Here 57 picks the fifty-eighth of its 65 entries.
     */
    public static final int styleArr35Index57 = 57;
    public static final int styleArr03Index7 = 7;
    public static final int styleArr05Index40 = 40;
    public static final int styleArr15Index15 = 15;
    public static final int styleArr24Index0 = 0;
    public static final int styleArr31Index4 = 4;
    public static final int styleArr35Index4 = 4;
    public static final int styleArr35Index58 = 58;
    public static final int styleArr03Index8 = 8;
    public static final int styleArr05Index41 = 41;
    public static final int styleArr15Index16 = 16;
    public static final int styleArr24Index1 = 1;
    public static final int styleArr31Index5 = 5;
    public static final int styleArr35Index5 = 5;
    public static final int styleArr35Index59 = 59;
    public static final int styleArr03Index9 = 9;
    /**
     * styleArr15 has 21 entries. Its named positions run from 0 to 16 and resume at 19, so slots
     * 17 and 18 are unnamed, and Index20 below is the last valid position.
     */
    public static final int styleArr15Index19 = 19;
    public static final int styleArr24Index2 = 2;
    public static final int styleArr31Index6 = 6;
    public static final int styleArr35Index6 = 6;
    public static final int styleArr35Index60 = 60;
    public static final int styleArr03Index10 = 10;
    public static final int styleArr06Index0 = 0;
    public static final int styleArr15Index20 = 20;
    public static final int styleArr31Index7 = 7;
    public static final int styleArr35Index7 = 7;
    public static final int styleArr35Index61 = 61;
    public static final int styleArr03Index11 = 11;
    public static final int styleArr06Index1 = 1;
    public static final int styleArr25Index0 = 0;
    public static final int styleArr35Index8 = 8;
    public static final int styleArr35Index62 = 62;
    public static final int styleArr03Index12 = 12;
    public static final int styleArr06Index2 = 2;
    public static final int styleArr16Index0 = 0;
    public static final int styleArr25Index1 = 1;
    public static final int styleArr32Index0 = 0;
    public static final int styleArr35Index9 = 9;
    public static final int styleArr35Index63 = 63;
    public static final int styleArr03Index13 = 13;
    public static final int styleArr06Index3 = 3;
    public static final int styleArr16Index1 = 1;
    public static final int styleArr25Index2 = 2;
    public static final int styleArr32Index1 = 1;
    public static final int styleArr35Index10 = 10;
    /**
     * This is the highest position in the class: styleArr35 has 65 entries, so 64 is its last
     * slot. Removing an entry from that array without lowering this and the other high constants
     * would make them read past the end and throw ArrayIndexOutOfBoundsException.
     */
    public static final int styleArr35Index64 = 64;
    /**
     * Within each array below, the entries rise in strictly ascending numeric order, and every
     * constant above is a slot number in one of them. A new entry placed in its sorted spot shifts
     * every later entry of that array up by one. Each constant naming one of those later slots
     * must then be raised by one, or it will select the neighbouring entry. This array itself has
     * two entries.
     */
    public static final int[] styleArr01 = {
            2130903639, 2130903640,
    };
    public static final int[] styleArr02 = {
            2130903108, 2130903118, 2130903120, 2130903507, 2130903696, 2130903758, 2130904062,
    };
    /**
     * There are 18 entries here. Counting from 0, styleArr03[styleArr03Index14] yields 2130903773,
     * the seventh value on the second row.
     */
    public static final int[] styleArr03 = {
            16843039, 16843840, 2130903116, 2130903127, 2130903128, 2130903129, 2130903130, 2130903131,
            2130903133, 2130903134, 2130903135, 2130903486, 2130903770, 2130903772, 2130903773, 2130903776,
            2130903852, 2130903855,
    };
    public static final int[] styleArr04 = {
            16843071, 16843072, 2130903171, 2130903172, 2130903173, 2130903175, 2130903176, 2130903177,
            2130903286, 2130903287, 2130903289, 2130903290, 2130903292,
    };
    /**
     * There are 42 entries here, named by Index0 to Index37 and Index39 to Index41.
     * styleArr05[styleArr05Index41] yields 2130903990, the lone value on the last row.
     */
    public static final int[] styleArr05 = {
            16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130903193, 2130903194,
            2130903197, 2130903198, 2130903200, 2130903201, 2130903202, 2130903204, 2130903205, 2130903206,
            2130903207, 2130903208, 2130903209, 2130903210, 2130903215, 2130903216, 2130903217, 2130903219,
            2130903234, 2130903235, 2130903236, 2130903237, 2130903238, 2130903239, 2130903240, 2130903414,
            2130903498, 2130903510, 2130903514, 2130903833, 2130903852, 2130903855, 2130903861, 2130903981,
            2130903990,
    };
    public static final int[] styleArr06 = {
            2130903192, 2130903211, 2130903212, 2130903213, 2130903849, 2130903867, 2130903868,
    };
    public static final int[] styleArr07 = {
            2130903230, 2130903233,
    };
    public static final int[] styleArr08 = {
            2130903231, 2130903688, 2130903850,
    };
    public static final int[] styleArr09 = {
            2130903125, 2130903126,
    };
    /**
     * styleArr10 repeats only the first entry of styleArr09, so styleArr09[styleArr09Index0] and
     * styleArr10[styleArr10Index0] give the same value, while styleArr09Index1 has no counterpart
     * here.
     */
    public static final int[] styleArr10 = {
            2130903125,
    };
    public static final int[] styleArr11 = {
            2130903555, 2130903646,
    };
    public static final int[] styleArr12 = {
            16843017, 16843264, 2130903483,
    };
    public static final int[] styleArr13 = {
            2130903109, 2130903110, 2130903111, 2130903112,
    };
    public static final int[] styleArr14 = {
            16843296,
    };
    public static final int[] styleArr15 = {
            16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130903116, 2130903117, 2130903302,
            2130903402, 2130903509, 2130903511, 2130903512, 2130903513, 2130903515, 2130903516, 2130903833,
            2130903852, 2130903855, 2130903902, 2130903903,
    };
    public static final int[] styleArr16 = {
            2130903191, 2130903849, 2130903868,
    };
    public static final int[] styleArr17 = {
            16843277, 2130903361, 2130903362, 2130903363, 2130903364, 2130903756, 2130903819, 2130904087,
            2130904088, 2130904089,
    };
    public static final int[] styleArr18 = {
            16843191, 16843192, 16843193, 16843194, 2130903539, 2130903548, 2130903549, 2130903556,
            2130903557, 2130903561,
    };
    public static final int[] styleArr19 = {
            16843237, 2130903174, 2130903193, 2130903195, 2130903196, 2130903197, 2130903833, 2130903852,
            2130903855, 2130903896, 2130903902, 2130903903,
    };
    public static final int[] styleArr20 = {
            2130903169, 2130904060,
    };
    /**
     * It holds the same two values in the same order as styleArr20, yet it is a separate array
     * object. styleArr20 == styleArr21 is false while java.util.Arrays.equals on them is true, and
     * writing an element of one leaves the other unchanged.
     */
    public static final int[] styleArr21 = {
            2130903169, 2130904060,
    };
    /**
     * Its two values also sit side by side, in this order, inside styleArr03 at 16 and 17,
     * styleArr05 at 37 and 38, styleArr15 at 17 and 18, styleArr19 at 7 and 8, and styleArr35 at
     * 55 and 56. A shared value therefore sits at a different position in each array, so a
     * position constant from one array cannot stand in for another.
     */
    public static final int[] styleArr22 = {
            2130903852, 2130903855,
    };
    public static final int[] styleArr23 = {
            16843958, 16844159, 2130903645,
    };
    public static final int[] styleArr24 = {
            16842804, 16844159, 2130903645,
    };
    public static final int[] styleArr25 = {
            2130903751, 2130903907, 2130904016,
    };
    public static final int[] styleArr26 = {
            2130903688,
    };
    public static final int[] styleArr27 = {
            2130903709, 2130904061,
    };
    public static final int[] styleArr28 = {
            2130903132,
    };
    public static final int[] styleArr29 = {
            2130903297, 2130903298, 2130903299, 2130903300, 2130903301, 2130903303, 2130903304, 2130903305,
            2130903306, 2130903307,
    };
    /**
     * There are 22 entries here. As a worked example, styleArr30[styleArr30Index2] counts from 0
     * past 16842766 and 16842788 and yields 16843078.
     */
    public static final int[] styleArr30 = {
            16842766, 16842788, 16843078, 16843486, 16843487, 2130903489, 2130903490, 2130903565, 2130903566,
            2130903998, 2130903999, 2130904000, 2130904001, 2130904002, 2130904006, 2130904007, 2130904008,
            2130904012, 2130904039, 2130904040, 2130904041, 2130904043,
    };
    public static final int[] styleArr31 = {
            16843039, 2130903078, 2130903091, 2130903113, 2130903116, 2130903117, 2130903402, 2130903694,
    };
    /**
     * It has 26 entries, and it is the longest array whose every position, 0 through 25, has a
     * constant.
     */
    public static final int[] styleArr32 = {
            2130903919, 2130903920, 2130903921, 2130903922, 2130903923, 2130903924, 2130903925, 2130903926,
            2130903927, 2130903928, 2130903929, 2130903930, 2130903931, 2130903932, 2130903933, 2130903934,
            2130903935, 2130903936, 2130903937, 2130903938, 2130903939, 2130903940, 2130903941, 2130903943,
            2130903944, 2130903945,
    };
    /**
     * There are 16 entries here. styleArr33[styleArr33Index14] counts to 2130903951, the third of
     * the four larger values at its end.
     */
    public static final int[] styleArr33 = {
            16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107,
            16843108, 16843692, 16844165, 2130903471, 2130903480, 2130903951, 2130903985,
    };
    public static final int[] styleArr34 = {
            2130903983,
    };
    /**
     * With 65 entries this is the longest array here. Its named positions cover 0 to 54 and 57 to
     * 64, so 63 of its 65 slots have constants.
     */
    public static final int[] styleArr35 = {
            16842766, 16842906, 16843039, 16843071, 16843088, 2130903145, 2130903146, 2130903147, 2130903148,
            2130903149, 2130903150, 2130903151, 2130903152, 2130903153, 2130903154, 2130903155, 2130903308,
            2130903309, 2130903310, 2130903311, 2130903312, 2130903313, 2130903406, 2130903407, 2130903408,
            2130903409, 2130903410, 2130903411, 2130903416, 2130903417, 2130903418, 2130903419, 2130903420,
            2130903421, 2130903422, 2130903426, 2130903493, 2130903494, 2130903495, 2130903496, 2130903501,
            2130903502, 2130903503, 2130903504, 2130903780, 2130903781, 2130903782, 2130903783, 2130903784,
            2130903793, 2130903794, 2130903795, 2130903806, 2130903807, 2130903808, 2130903852, 2130903855,
            2130903888, 2130903889, 2130903890, 2130903891, 2130903892, 2130903911, 2130903912, 2130903913,
    };
    public static final int[] styleArr36 = {
            16842804, 2130903412, 2130903413,
    };
    /**
     * It has seven entries, with named positions 0 through 6 covering every slot; like the others,
     * its entries rise in numeric order.
     */
    public static final int[] styleArr37 = {
            16842804, 16842965, 16842998, 16843071, 16843072, 16843087, 2130903116,
    };
}
