/*
 * Orders and matches strings by per-character collation weights ("masses") loaded from a COMP
 * resource, not by raw char codes. init reads the resource either as a little-endian Unicode table
 * or as a 256-entry single-byte table that is converted through sldStr, then sorted and linked to
 * multi-character chains. Each character maps to a mass in a table sorted for binary search; a
 * mass with the top bit set instead points to the first of a run of chain entries, and the longest
 * chain matching the text supplies up to four masses. strWCMP and startsWith walk two strings in
 * step through these masses, skipping zero-mass characters, while the filter methods strip
 * zero-mass or stress characters from buffers. init must run before any lookup, and the shared
 * mass buffers mean calls on one instance must not overlap.
 */
package com.evrivo.engine;

/**
 * Holds the two lookup tables and an optional listener; every compare and filter call reads the
 * tables built by init.
 */
public class sldCompare {

    // The version of comparison
    private int Version=0;

    private static final char CMP_VERSION_1		= 0x0001;
    /**
     * Entry count of simple: 256 for single-byte data, the header value for Unicode data;
     * getMassImpl reads simple[0], so at least one entry is needed.
     */
    private int SimpleCount		= 0;
    private int ComplexCount	= 0;
    /**
     * Char-to-mass table, kept in ascending ch order so getMassImpl can binary-search it.
     */
    private cmpSimple[] simple;
    /**
     * Multi-character chains; entries sharing a first char must be adjacent, because getComplex
     * scans forward from the first of them and stops at the first entry with another first char.
     */
    private cmpComplex[] complex;
    /**
     * The low 15 bits of a flagged mass give the complex index, so positions 0 to 32767 can be
     * reached.
     */
    private static final char CMP_MASK_OF_INDEX		= 0x7fff;
    /**
     * Top bit of a mass: when set, the mass is not a weight but a pointer into complex.
     */
    private static final char CMP_MASK_OF_INDEX_FLAG	= 0x8000;
    /**
     * Longest chain a complex entry can hold, and the number of masses it yields.
     */
    private static final int CMP_CHAIN_LEN		= 4;
    private static final char CMP_IGNORE_SYMBOL		= 0;

    // Work buffers for the masses of the compared strings
    private char[] mass1	= new char[CMP_CHAIN_LEN + 1];
    /**
     * Each buffer holds up to four masses from one chain plus a fifth slot that is never written,
     * so mass[ml_pos+1] == 0 marks the end of the pending masses; strWCMP and startsWith zero both
     * buffers at the start of each call.
     */
    private char[] mass2	= new char[CMP_CHAIN_LEN + 1];

    /**
     * Optional; when set, it is asked for a mass for characters whose table mass is 0.
     */
    sldCompareListener compareListener;

    //*****************************************************************************************************************
    // m e t h o d s
    //*****************************************************************************************************************

    public sldCompare(){   	}

    // Initializes the comparison object
    public void init(sldPRC aPRC,		// IN	PRC
                     sldStr aStr,		// IN     String converter, used if the index file is not unicode
                     boolean aUTF8		// IN   Does indexfile unicode-uncompressed?
    ) throws sldExceptionResource, sldExceptionStr{

        // Must be called before getMass, isIgnored or any compare or filter method; the tables it
        // builds replace those from any earlier call.
        sldResource res = new sldResource();
        aPRC.getResource(res, "COMP", 0);

        // Load comparison data and convert
        if(!aUTF8){
            // Single-byte data: build 256 entries through aStr, then sort them and link them to
            // chains.
            createASCII2Unicode(res, aStr);
        }else{
            // Unicode data is used in the stored order, so the resource itself must already be
            // sorted.
            loadUnicode(res);
        }
    }

    // Loads the comparison of data for unicode
    private void loadUnicode(sldResource res){

        // Header fields are little-endian: HeaderSize at 0, Version at 4, and 16-bit entry counts
        // at 0x0c and 0x0e; the tables begin HeaderSize bytes in.
        int HeaderSize	= getIntWORevert(res, 0x00);
        Version			= getIntWORevert(res, 0x04);
        SimpleCount		= getShortWORevert(res, 0x0c);
        ComplexCount		= getShortWORevert(res, 0x0e);

        // Allocating memory
        simple = new cmpSimple[SimpleCount];
        complex = new cmpComplex[ComplexCount];

        // Seting data for cmpSimple
        int i;
        // Each simple entry is 4 bytes, a char then its mass, so entry i starts at HeaderSize +
        // i*4.
        for(i=0; i<SimpleCount; i++){
            simple[i] = new cmpSimple();
            simple[i].ch	= getShortWORevert(res, i*4+HeaderSize);
            simple[i].mass	= getShortWORevert(res, i*4+HeaderSize+2);
        }

        // Seting data for cmpComplex
        int Shift = HeaderSize + SimpleCount*4;
        // Complex entries follow the simple table directly and are 16 bytes each, four chain chars
        // then four masses, read in sequence by advancing Shift.
        int k;
        for(i=0; i<ComplexCount; i++){
            complex[i] = new cmpComplex();

            for(k=0; k<CMP_CHAIN_LEN; k++){
                complex[i].chain[k] = getShortWORevert(res, Shift);
                Shift+=2;
            }

            for(k=0; k<CMP_CHAIN_LEN; k++){
                complex[i].mass[k] = getShortWORevert(res, Shift);
                Shift+=2;
            }
        }
    }

    // Returns int from resource
    private int getIntWORevert(sldResource res, int shift){
        // Assembles four bytes least significant first; e.g. bytes 0x10,0x00,0x00,0x00 give 16.
        // Masking with 0xff undoes the sign extension of negative bytes.
        int data =  ( (int)res.data[shift  ] & 0x000000ff ) << 0 ;
        data		|=	( (int)res.data[shift+1] & 0x000000ff ) << (0+8*1);
        data		|=	( (int)res.data[shift+2] & 0x000000ff ) << (0+8*2);
        data		|=	( (int)res.data[shift+3] & 0x000000ff ) << (0+8*3);
        return data;
    }

    // Returns short from resource
    private char getShortWORevert(sldResource res, int shift){
        // Same little-endian order over two bytes; the result is an unsigned 16-bit char.
        int data = ((int)res.data[shift  ] & 0x000000ff ) << 0 ;
        data		|=	( (int)res.data[shift+1] & 0x000000ff ) << (0+8*1);
        return (char)data;
    }

    // Returns int (but not from resource)
    private int getInt(sldResource res, int shift){
        // Big-endian counterpart used for the single-byte format: the first byte is the most
        // significant, so bytes 0xff,0xff,0xff,0xff give -1.
        int data = ((int)res.data[shift  ] & 0x000000ff ) << (0+8*3) ;
        data		|=	((int)res.data[shift+1] & 0x000000ff ) << (0+8*2);
        data		|=	((int)res.data[shift+2] & 0x000000ff ) << (0+8*1);
        data		|=	((int)res.data[shift+3] & 0x000000ff ) << (0+8*0);
        return data;
    }

    // Comparison of 2 lines (for String)
    public int strWCMP(String str1,
                       String str2
    ){

        // Returns -1, 0 or 1 as str1 sorts before, equal to or after str2 by mass sequence. Each
        // pass skips zero-mass chars, takes one mass per side (a simple mass or the next pending
        // mass of a chain) and returns at the first difference. E.g. with masses a=10, b=11, c=12,
        // comparing "ab" with "abc" matches 10 and 11, stops when str1 has neither chars nor
        // pending masses, then finds a non-zero mass in str2's tail, so -1 stands.
        int result				= -1;

        final int CMP_MASS_LEN	= CMP_CHAIN_LEN + 1;

        char last_char_mass1	= 0;
        char last_char_mass2	= 0;
        // Positions are chars, so they count up to 65535.
        char pos1				= 0;
        char pos2				= 0;
        // Index of the current mass inside mass1/mass2; it moves past 0 only while walking a
        // chain's masses.
        char ml1_pos			= 0;
        char ml2_pos			= 0;

        // memset mass : 
        for(int k = 0; k < CMP_MASS_LEN; k++)
            mass1[k] = mass2[k] = 0;

        // Continues while both sides still have chars or pending chain masses.
        while(	(pos1 < str1.length()	|| mass1[ml1_pos + 1] != '\0') &&
                (pos2 < str2.length()	|| mass2[ml2_pos + 1] != '\0')
        ){

            // Advances pos1 to the next char with non-zero mass; last_char_mass1 keeps that mass
            // for the filling step.
            for(; pos1 < str1.length(); pos1++){
                last_char_mass1 = getMass(str1.charAt(pos1));
                if(last_char_mass1 != 0)
                    break;
            }

            for(; pos2 < str2.length(); pos2++){
                last_char_mass2 = getMass(str2.charAt(pos2));
                if(last_char_mass2 != 0)
                    break;
            }

            // Needed because the skip loops can use up a string whose remaining chars all have
            // mass 0.
            if(
                    (pos1 >= str1.length()	&& mass1[ml1_pos + 1] == '\0') ||
                            (pos2 >= str2.length()	&& mass2[ml2_pos + 1] == '\0')
                    )
                break;

            // Filling mass
            if(mass1[ml1_pos + 1] == '\0'){
                // A flagged mass is expanded by getComplex, which writes up to four masses into
                // mass1 and returns how many chars its chain covered; pos1 jumps past all of them.
                if((last_char_mass1 & CMP_MASK_OF_INDEX_FLAG) != 0){ // this is index
                    pos1 += getComplex(
                            str1, // IN String
                            pos1,		// IN POS
                            (char)(last_char_mass1 & CMP_MASK_OF_INDEX),	// IN cmpComplex index
                            mass1		// OUT char * ml Массив
                    );
                    ml1_pos = 0;
                    last_char_mass1 = 0;
                }else{
                    // A plain mass is written at the current ml1_pos; mass1[ml1_pos+1] is still 0,
                    // so it counts as a single mass.
                    mass1[ml1_pos] = last_char_mass1;
                    pos1++;
                }
            }else{
                // Still inside a chain: take its next mass without reading another char.
                ml1_pos++;
            }


            // Same filling step for str2.
            if(mass2[ml2_pos + 1] == '\0'){
                if((last_char_mass2 & CMP_MASK_OF_INDEX_FLAG) != 0){ // this is index
                    pos2 += getComplex(
                            str2, // IN String
                            pos2,		// IN POS
                            (char)(last_char_mass2 & CMP_MASK_OF_INDEX),	// IN cmpComplex index
                            mass2		// OUT char * ml Массив
                    );
                    ml2_pos = 0;
                    last_char_mass2 = 0;
                }else{
                    mass2[ml2_pos] = last_char_mass2;
                    pos2++;
                }
            }else{
                ml2_pos++;
            }

            // Comparison mass
            if(mass1[ml1_pos] < mass2[ml2_pos])
                return result;
            else if(mass1[ml1_pos] > mass2[ml2_pos])
                return 1;
        }

        // One side stopped. If str1's next pending mass is higher the result is 1, if lower -1
        // stands; only when they are equal are trailing zero-mass chars skipped to decide.
        if(	mass1[ml1_pos + 1] > mass2[ml2_pos + 1]){
            result = 1;
        }else if(mass1[ml1_pos + 1] >= mass2[ml2_pos + 1]){
            // Compare tail

            for(; pos1 < str1.length(); pos1++){
                if(getMass(str1.charAt(pos1)) != 0)
                    break;
            }

            for(; pos2 < str2.length(); pos2++){
                if(getMass(str2.charAt(pos2)) != 0)
                    break;
            }

            // Both used up means equal; leftover chars in str1 give 1; otherwise str2 is the
            // longer one and -1 stands.
            if(pos1 == str1.length() && pos2 == str2.length()){
                result = 0;
            }else if(pos1 != str1.length()){
                result = 1;
            }
        }

        return result;
    }

    // Comparison of 2 zero-terminated lines
    public int strWCMP(char[] str1, char[] str2){

        // Same algorithm as the String overload, but both arrays must hold a '\0' terminator,
        // which takes the place of length checks; without one, reading runs past the array end and
        // throws.
        int result = -1;
        final int CMP_MASS_LEN	= CMP_CHAIN_LEN + 1;

        char last_char_mass1	= 0;
        char last_char_mass2	= 0;
        char pos1				= 0;
        char pos2				= 0;
        char ml1_pos			= 0;
        char ml2_pos			= 0;

        // memset
        for(int k = 0; k < CMP_MASS_LEN; k++)
            mass1[k] = mass2[k] = 0;

        while(	(str1[pos1] != '\0'	|| mass1[ml1_pos + 1] != '\0') &&
                (str2[pos2] != '\0'	|| mass2[ml2_pos + 1] != '\0')
        ){

            for(; str1[pos1] != '\0'; pos1++){
                last_char_mass1 = getMass(str1[pos1]);
                if(last_char_mass1 != 0)
                    break;
            }

            for(; str2[pos2] != '\0'; pos2++){
                last_char_mass2 = getMass(str2[pos2]);
                if(last_char_mass2 != 0)
                    break;
            }

            if(
                    (str1[pos1] == '\0' && mass1[ml1_pos + 1] == '\0') ||
                            (str2[pos2] == '\0' && mass2[ml2_pos + 1] == '\0')
                    )
                break;

            // filling mass
            if(mass1[ml1_pos + 1] == '\0'){
                // The char[] overload of getComplex also ends its match at the terminator.
                if((last_char_mass1 & CMP_MASK_OF_INDEX_FLAG) != 0){ // this is index
                    pos1 += getComplex(
                            str1, // IN String
                            pos1,		// IN POS
                            (char)(last_char_mass1 & CMP_MASK_OF_INDEX),	// IN cmpComplex index
                            mass1		// OUT char * ml Массив
                    );
                    ml1_pos = 0;
                    last_char_mass1 = 0;
                }else{
                    mass1[ml1_pos] = last_char_mass1;
                    pos1++;
                }
            }else{
                ml1_pos++;
            }


            if(mass2[ml2_pos + 1] == '\0'){
                if((last_char_mass2 & CMP_MASK_OF_INDEX_FLAG) != 0){ // this is index
                    pos2 += getComplex(
                            str2, // IN String
                            pos2,		// IN POS
                            (char)(last_char_mass2 & CMP_MASK_OF_INDEX),	// IN cmpComplex index
                            mass2		// OUT char * ml Массив
                    );
                    ml2_pos = 0;
                    last_char_mass2 = 0;
                }else{
                    mass2[ml2_pos] = last_char_mass2;
                    pos2++;
                }
            }else{
                ml2_pos++;
            }

            // comparison of mass
            if(mass1[ml1_pos] < mass2[ml2_pos])
                return result;
            else if(mass1[ml1_pos] > mass2[ml2_pos])
                return 1;
        }

        // Same tail rule as the String overload: equal pending masses lead to skipping trailing
        // zero-mass chars before deciding.
        if(	mass1[ml1_pos + 1] > mass2[ml2_pos + 1]){
            result = 1;
        }else if(mass1[ml1_pos + 1] >= mass2[ml2_pos + 1]){
            // compare of tail

            for(; str1[pos1] != '\0'; pos1++){
                if(getMass(str1[pos1]) != 0)
                    break;
            }

            for(; str2[pos2] != '\0'; pos2++){
                if(getMass(str2[pos2]) != 0)
                    break;
            }

            if(str1[pos1] == '\0' && str2[pos2] == '\0'){
                result = 0;
            }else if(str1[pos1] != '\0'){
                result = 1;
            }
        }

        return result;
    }

    // Checks if a string begins with the substring
    public boolean startsWith(char[] str1, char[] str2){

        // Returns true when str2's mass sequence is a prefix of str1's, ignoring zero-mass chars;
        // both arrays need a '\0' terminator, and any differing mass returns false at once. E.g.
        // with a=10, b=11, c=12, str1 "abc" and str2 "ab" match 10 and 11, the loop ends as str2
        // reaches its terminator with nothing pending, so the result is true; swapped, str2 still
        // holds c, so it is false.
        boolean result = false;
        final int CMP_MASS_LEN	= CMP_CHAIN_LEN + 1;

        char last_char_mass1	= 0;
        char last_char_mass2	= 0;
        char pos1				= 0;
        char pos2				= 0;
        char ml1_pos			= 0;
        char ml2_pos			= 0;

        // memset
        for(int k = 0; k < CMP_MASS_LEN; k++)
            mass1[k] = mass2[k] = 0;

        while(	(str1[pos1] != '\0'	|| mass1[ml1_pos + 1] != '\0') &&
                (str2[pos2] != '\0'	|| mass2[ml2_pos + 1] != '\0')
        ){

            for(; str1[pos1] != '\0'; pos1++){
                last_char_mass1 = getMass(str1[pos1]);
                if(last_char_mass1 != 0)
                    break;
            }

            for(; str2[pos2] != '\0'; pos2++){
                last_char_mass2 = getMass(str2[pos2]);
                if(last_char_mass2 != 0)
                    break;
            }

            if(
                    (str1[pos1] == '\0' && mass1[ml1_pos + 1] == '\0') ||
                            (str2[pos2] == '\0' && mass2[ml2_pos + 1] == '\0')
                    )
                break;

            // FILLING MASS
            if(mass1[ml1_pos + 1] == '\0'){
                if((last_char_mass1 & CMP_MASK_OF_INDEX_FLAG) != 0){ // It's index
                    pos1 += getComplex(
                            str1, // IN String
                            pos1,		// IN POS
                            (char)(last_char_mass1 & CMP_MASK_OF_INDEX),	// IN Index cmpComplex
                            mass1		// OUT char * ml Mass
                    );
                    ml1_pos = 0;
                    last_char_mass1 = 0;
                }else{
                    mass1[ml1_pos] = last_char_mass1;
                    pos1++;
                }
            }else{
                ml1_pos++;
            }

            if(mass2[ml2_pos + 1] == '\0'){
                if((last_char_mass2 & CMP_MASK_OF_INDEX_FLAG) != 0){ // It's index
                    pos2 += getComplex(
                            str2, // IN String
                            pos2,		// IN POS
                            (char)(last_char_mass2 & CMP_MASK_OF_INDEX),	// IN Index cmpComplex
                            mass2		// OUT char * ml Mass
                    );
                    ml2_pos = 0;
                    last_char_mass2 = 0;
                }else{
                    mass2[ml2_pos] = last_char_mass2;
                    pos2++;
                }
            }else{
                ml2_pos++;
            }

            // COMPARISON OF MASS
            if(mass1[ml1_pos] != mass2[ml2_pos])
                return result;
        }

        // str2 must be fully used, and both sides must be past any chain's masses, so a prefix
        // that stops inside one of str1's chains does not count.
        if( mass1[ml1_pos + 1] == mass2[ml2_pos + 1] && str2[pos2]=='\0'){
            result = true;
        }

        return result;
    }

    // Filters if mass of symbols equals 0.  For unicode (in, out)
    public int filterIgnoredSymbols(char[] in, char[] out){

        // Copies in to out up to and including the first '\0', dropping chars that isIgnored
        // accepts, and returns the number kept. Writes land at or before the read index, so in and
        // out may be the same array. E.g. {a, x, b, 0} with x ignored gives {a, b, 0} and returns
        // 2.
        int i;
        int diff = 0;
        for(i=0; i < in.length; i++){
            if(in[i] == '\0'){
                out[i+diff] = '\0';
                // diff is minus the number of dropped chars, so i becomes the output length.
                i+=diff;
                break;
            }
            if(isIgnored(in[i])){
                diff--;
            }else{
                out[i+diff] = in[i];
            }
        }
        return i;
    }

    /**
     * Same copy as filterIgnoredSymbols, but it drops only U+0301, the combining acute accent.
     */
    public int removeStressSymbols(char[] in, char[] out){

        int i;
        int diff = 0;
        for(i=0; i < in.length; i++){
            if(in[i] == '\0'){
                out[i+diff] = '\0';
                i+=diff;
                break;
            }
            if(isStress(in[i])){
                diff--;
            }else{
                out[i+diff] = in[i];
            }
        }
        return i;
    }

    /**
     * Only the combining acute accent, U+0301, counts.
     */
    public boolean isStress(char ch){
        return (ch == 0x0301);
    }

    // Filters if mass of symbols equals 0.  For unicode (in, out)
    public int removeZeroMassSymbols(char[] in, char[] out){
        // Behaves the same as filterIgnoredSymbols, including in-place use and the returned
        // length.
        int i;
        int diff = 0;
        for(i=0; i < in.length; i++){
            if(in[i] == '\0'){
                out[i+diff] = '\0';
                i+=diff;
                break;
            }
            if(isIgnored(in[i])){
                diff--;
            }else{
                out[i+diff] = in[i];
            }
        }
        return i;
    }

    /**
     * Scans the whole array, including anything after a '\0', and returns on the first char
     * isIgnored accepts.
     */
    public boolean hasIgnoreSymbol(char[] in){
        // Checks whether any symbol has zero mass
        for(int i=0; i < in.length; i++){
            if(isIgnored(in[i])){
                return true;
            }
        }
        return false;
    }

    // ******************************************************************************************
    // Gets mass of symbol for simple characters
    // ******************************************************************************************

    public char getMass(char ch){
        // Asks compareListener only when the table stores 0 for ch. A char missing from the table
        // gives -1 from getMassImpl, skips the listener and comes back as 0; a listener result of
        // -1 is also mapped to 0.
        int res = getMassImpl(ch);
        if ((res == 0) && (compareListener != null))
            res = compareListener.zeroMass(ch);
        return res == -1 ? 0 : (char)res;
    }

    /**
     * Binary search over simple by ch that returns the stored mass, or -1 when ch is absent. It
     * narrows low and hi until they are adjacent, then checks both ends. E.g. with chars
     * 10,20,30,40,50 and a search for 50: med 2 sets low to 2, med 3 sets low to 3, the loop stops
     * with hi 4, and that entry matches.
     */
    private int getMassImpl(char ch){
        // Search is looking for symbols through binary search algorithm
        int hi;
        int low;
        int med;
        low = 0;
        hi = SimpleCount-1;
        med = (hi+low)/2;

        // If char is found then get/return mass of the symbol
        while(hi-low>1){
            if(simple[med].ch > ch)
                hi = med;
            else if(simple[med].ch < ch)
                low = med;
            else
                return simple[med].mass;
            med = (hi+low)/2;
        }
        return (simple[low].ch == ch) ? simple[low].mass : ((simple[hi].ch == ch) ? simple[hi].mass : -1);
    }

    /*
       Finds the longest complex chain starting at _pos_ in _str_,
       writes its masses into ml and returns the chain length.
       ---------------------------------------------------------------------
       String str	-	строка для которой заполнять
       char pos		- _pos_ в _str_
       в num не более 4 байт
       */
    private char getComplex(
            String str,	// IN String
            char pos,		// IN POS
            char index,
            char[] ml 	// OUT char * ml Массив
    ){
        // Tries each complex entry from index onward whose first char equals str at pos, counts
        // its matching chars and keeps the longest entry that matched completely, meaning all four
        // chars or up to a 0 in chain. E.g. at "chx" with entries {c,h,0,0} and {c,h,r,0}, the
        // first matches 2 and ends at its 0, the second stops at r against x and is rejected, so 2
        // and the first entry's masses are returned.
        int i, j;
        int bl	= 0; //best length
        char bi	= 0; //best index

        for(i = index; i < ComplexCount && complex[i].chain[0] == str.charAt(pos); i++){
            for(j = 1; j < CMP_CHAIN_LEN; j++){
                // The match also stops at the end of str, so chain is never compared past the
                // string.
                if(	pos+j >= str.length() || complex[i].chain[j] != str.charAt(pos+j))
                    break;

            }
            // bl < j keeps the first entry of the longest length; the second test rejects entries
            // whose chain goes on beyond the matched text.
            if(bl < j &&  (j >= CMP_CHAIN_LEN || complex[i].chain[j] == 0)){
                bl = j;
                bi = (char)i;
            }
        }
        // With no complete match, mass 0 goes to ml[0] and one char is consumed.
        if(bl != 0){
            ml[0]	= complex[bi].mass[0];
            ml[1]	= complex[bi].mass[1];
            ml[2]	= complex[bi].mass[2];
            ml[3]	= complex[bi].mass[3];
        }else{        // ложный вызов.
            ml[0] = 0;
            bl = 1;
        }
        return (char) bl;
    }

    /**
     * Same search over a '\0'-terminated array; the terminator ends the match in place of a length
     * check.
     */
    private char getComplex(
            char[] str,	// IN String
            char pos,		// IN POS
            char index,
            char[] ml 	// OUT char * ml Массив
    ){
        int i, j;
        int bl	= 0; //best length
        char bi	= 0; //best index

        for(i = index; i < ComplexCount && complex[i].chain[0] == str[pos]; i++){
            for(j = 1; j < CMP_CHAIN_LEN; j++){
                if(complex[i].chain[j] != str[pos+j] || str[pos+j] == 0)
                    break;
            }
            if(bl < j &&  (j >= CMP_CHAIN_LEN || complex[i].chain[j]==0)){
                bl = j;
                bi = (char)i;
            }
        }
        if(bl != 0){
            ml[0]	= complex[bi].mass[0];
            ml[1]	= complex[bi].mass[1];
            ml[2]	= complex[bi].mass[2];
            ml[3]	= complex[bi].mass[3];
        }else{        // ложный вызов.
            ml[0] = 0;
            bl = 1;
        }
        return (char) bl;
    }

    /*-------------------------------------------------------------------*
      * Converts from ASCII into Unicode
      *-------------------------------------------------------------------*
      * res - data from COMP resource
      * str - the string object used to convert 1 byte char into 2 bytes unicode
      *-------------------------------------------------------------------*/
    public void createASCII2Unicode(
            sldResource res,
            sldStr str
    )throws sldExceptionStr{
        // Reads a big-endian layout: 256 four-byte values for byte codes 0 to 255, the complex
        // count at 1024, then 32-byte complex records from 1028. complex is sorted before
        // updateIndexes so that the stored positions are final, and simple is sorted before any
        // lookup.
        SimpleCount		= 256;
        ComplexCount		= getInt(res, 1024);
        int Shift			= 1028;

        // Allocating memory
        simple	= new  cmpSimple[SimpleCount];
        complex		= new  cmpComplex[ComplexCount];

        Version		= 1;	// Set the Version

        // Conversion for "one char"
        int i, n;
        int from_mass;
        // Each byte value i gets its Unicode char from str and its stored value from offset i*4; a
        // stored -1 becomes mass 0.
        for(i=0; i<SimpleCount; i++){
            simple[i] = new cmpSimple();
            simple[i].ch = str.convertCharToUnicode((char)i);
            from_mass = getInt(res, i*4);
            if(from_mass == -1){							// UNKNOWN SYMBOL => IGNORE
                simple[i].mass = 0;
            }else if(from_mass < 255){		// NORMAL
                simple[i].mass = (char)(CMP_MASK_OF_INDEX_FLAG | from_mass);
            }else{								// INDEX of COMPLEX
                simple[i].mass = (char)(from_mass >> 8);
            }
        }

        // Conversion for complex
        char[] tmpChain = new char[4];
        OldComplexType complexOld = new OldComplexType();
        for(i=0; i<ComplexCount; i++){		// Get complex - old view
            getComplexFromResource(res, complexOld, i * 32 + Shift);
            // Begin and End must agree under Mask, otherwise sldExceptionStr 769 stops the load.
            if((complexOld.Begin & complexOld.Mask) != (complexOld.End & complexOld.Mask)) // One symbol in comlex is not allowed
                throw new sldExceptionStr(769);

            // Translate  from one symbol to complex:
            from_mass = (complexOld.Begin & complexOld.Mask);
            // The masked Begin value holds up to four chain bytes, most significant first; e.g.
            // 0x41420000 splits into 0x41, 0x42, 0x00, 0x00 before each goes through str.
            tmpChain[0] = (char)(( from_mass >>> 24 ) & 0xFF);
            tmpChain[1] = (char)(( from_mass >>> 16 ) & 0xFF);
            tmpChain[2] = (char)(( from_mass >>>  8 ) & 0xFF);
            tmpChain[3] = (char)(   from_mass         & 0xFF);
            complex[i] = new cmpComplex();
            for(n=0; n<CMP_CHAIN_LEN; n++){			// Copy data with conversion
                complex[i].chain[n]	= str.convertCharToUnicode(tmpChain[n]);
                // A Conv value of -1 gives mass 0; any other keeps its bits 8 to 23 as the mass.
                if(complexOld.Conv[n] == -1)			// SYMBOL
                    complex[i].mass[n] = 0;
                else						// ssASCII
                    complex[i].mass[n] = (char)(complexOld.Conv[n] >> 8);
            }
        }

        // Sort out the complex
        sortComplex();			// sort out

        // Make right indexes for the simple symbols
        updateIndexes();

        // Sort out the simple
        sortSimple();
    }

    // ******************************************************************
    // Sort out the  of simple chars
    // ******************************************************************
    private void sortSimple(){
        // Bubble sort by ascending ch that moves whole entries, so each char keeps its mass or
        // complex index; getMassImpl's binary search depends on this order.
        int i, n;
        cmpSimple tmp;
        for(i=SimpleCount-1; i>0; i--){
            for(n=0; n<i; n++){
                if(simple[n].ch > simple[n+1].ch){
                    tmp = simple[n];
                    simple[n] = simple[n+1];
                    simple[n+1] = tmp;
                }
            }
        }
    }

    // ******************************************************************
    // Sort out complex chars
    // ******************************************************************
    private void sortComplex(){
        // Bubble sort that swaps neighbours whenever sldStr.strWNCmp over CMP_CHAIN_LEN chars is
        // negative for them; updateIndexes and getComplex rely on entries with the same first char
        // ending up adjacent.
        int i, n;
        cmpComplex tmp;
        for(i=ComplexCount-1; i>0; i--){
            for(n=0; n<i; n++){
                if(sldStr.strWNCmp(complex[n].chain, complex[n+1].chain, CMP_CHAIN_LEN) < 0){
                    tmp = complex[n];
                    complex[n] = complex[n+1];
                    complex[n+1] = tmp;
                }
            }
        }
    }

    // ******************************************************************
    // Makes the right indexes for SIMPLE
    // ******************************************************************
    private void updateIndexes(){
        // For the first entry of each run sharing chain[0], stores its position plus the flag bit
        // as the mass of each simple entry with that char. E.g. sorted chains starting with X, X,
        // Y at positions 0, 1, 2 give X the mass 0x8000 and Y the mass 0x8002. Chars that start no
        // chain keep the mass from the conversion loop.
        int i, n;
        for(i=0; i<ComplexCount; i++){
            if(i == 0 || (complex[i].chain[0] != complex[i-1].chain[0])){
                for(n=0; n<SimpleCount; n++){
                    if(simple[n].ch == complex[i].chain[0]){
                        simple[n].mass = (char)(i | CMP_MASK_OF_INDEX_FLAG);
                    }
                }
            }
        }
    }

    /**
     * Reads one 32-byte record of eight big-endian ints, throwing sldExceptionStr 770 if the
     * resource holds fewer than start + 32 bytes.
     */
    private void getComplexFromResource(sldResource res, OldComplexType old, int start) throws sldExceptionStr {
        if(res.size < start+32)
            throw new sldExceptionStr(770);
        old.Begin	= getInt(res, start);
        old.End		= getInt(res, start+4);
        old.Mask	= getInt(res, start+8);
        old.Len		= getInt(res, start+12);
        old.Conv[0]	= getInt(res, start+16);
        old.Conv[1]	= getInt(res, start+20);
        old.Conv[2]	= getInt(res, start+24);
        old.Conv[3]	= getInt(res, start+28);
    }

    /**
     * True only when the table mass is 0 and no listener replaces it with a non-zero value; a char
     * absent from the table gives -1 and is not ignored here, though getMass returns 0 for it.
     */
    public boolean isIgnored(char ch){
        int res = getMassImpl(ch);
        if ((res == 0) && (compareListener != null))
            res = compareListener.zeroMass(ch);
        return res == 0;
    }

    /**
     * Passing null stops the listener from being consulted.
     */
    public void setCompareListener(sldCompareListener compareListener) {
        this.compareListener = compareListener;
    }

    //******************************************************************************************************************
    //  subsidiary class cmpSimple
    //******************************************************************************************************************
    public class cmpSimple{
        char ch;		// Symbol
        /**
         * Weight of ch, or the flag bit plus the position of the first complex entry starting with
         * ch.
         */
        char mass;	// Mass of symbol or index
    }

    //******************************************************************************************************************
    //  subsidiary class cmpComplex
    //******************************************************************************************************************
    public class cmpComplex{
        /**
         * Up to four chars; a 0 ends a shorter chain for getComplex's complete-match test.
         */
        char[] chain 	= new char[4];
        /**
         * Masses copied into mass1/mass2 in order; a 0 after the first ends the sequence the
         * comparer walks.
         */
        char[] mass	= new char[4];
    }

    //******************************************************************************************************************
    //  subsidiary class OldComplexType
    //******************************************************************************************************************
    public class OldComplexType{
        /**
         * Fields of one 32-byte record in the single-byte COMP format, filled by
         * getComplexFromResource.
         */
        int Begin;
        int	End;
        int Mask;
        int Len;
        int[] Conv		= new int[4];
    }

}
