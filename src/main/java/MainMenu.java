/*
 * Runs a full-screen menu on a 240 by 297 canvas whose items, option lists and links come from
 * application properties, and whose text, bitmap font and images come from packed resource data.
 * init and loadMenuItems decide which item numbers are shown and fill the shared static arrays.
 * enterScreen then resets the view, and handleKey is called repeatedly: in state 0 the calls step
 * through loadAssets one index at a time, state 1 handles navigation and confirmations, and state
 * 3 frees everything and returns true. paint reads the same static state, redraws an off-screen
 * image when repaintNeeded is set, and overlays blinking cursors and side arrows on each frame. A
 * confirmed link is left in pendingUrl, and SMS sending is requested through SmsSender's static
 * fields.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MainMenu {
    public static byte[]   stringBytes;       // data file: text data bytes
    /**
     * Each entry is the end offset of one string in stringBytes, one past a single separator byte,
     * so string k spans from entry k-1 up to entry k minus one; the last entry is set to the total
     * byte count.
     */
    public static short[]  stringOffsets;     // data file: end offsets of the strings
    /**
     * Index 0 is the font as loaded; index 1 is a copy with palette entry 1 recolored red, chosen
     * through fontPage.
     */
    private static Image[] fontImages;        // data file: font image [normal, red]
    /**
     * Indexed by the byte value of a character, so all 256 codes have a slot; a code never defined
     * keeps zero width and height.
     */
    public static byte[][] glyphRects;        // data file: symbol glyphs x,y,w,h
    public static int      readPos;           // data file: reading cursor
    private static int     lineHeight;        // bitmap font line height
    public static int      maxLineWidth;      // width of the widest line of the last text
    public static int      textHeight;        // height of the last text
    public static int      lineSpacing = 0;   // line spacing
    public static int      charSpacing = 0;   // spacing of two symbols
    public static int      fontPage;
    /**
     * Holds ten entries and is allocated in enterScreen, so no text can be measured or drawn
     * before that call.
     */
    public static int[]    lineWidths;        // width of each text line
    /**
     * When set, the next drawWrappedText call only fills maxLineWidth, lineWidths and textHeight,
     * then clears the flag.
     */
    public static boolean  needsLayout;       // only measure the next text, do not draw it

	// to check APP property URL address
    public static final String[] urlKeyPrefixes = new String[] {
        "URL-WH", "URL-BS", "URL", "URL"
    };
    
	public static boolean hasMenuData;
    /**
     * state is 0 while loading, 1 while the menu is live, and 3 once the user leaves; handleKey
     * releases everything on the next call in state 3.
     */
    public static int     state,       // program running state
                          stepLimit;   // number of loading steps
    
	/**
	 * optionGroup picks the row of the option arrays shown in a list, optionTotal and scrollOffset
	 * bound the visible rows, and savedOption keeps the list position chosen on item 8 for
	 * buildSmsUrl.
	 */
	public static int itemCount, currentItem,
	                  optionGroup, optionTotal, scrollOffset, selectedOption, savedOption;
                           
	/**
	 * itemIds lists the shown item numbers (0 to 12) in navigation order, and cursor indexes it;
	 * optionCounts holds how many usable options each group found.
	 */
	public static int[] itemIds, optionCounts;
	/**
	 * optionIndices[group][position] holds the original option index of each usable option, while
	 * optionYs[group][original index] holds the string id of that option's label.
	 */
	public static int[][] optionIndices, optionYs;      
	public static String inputText, secondInput;
    public static String[] itemUrls, optionKeys;
    public static String[][] optionValues;
    public static boolean showInput, inOptionList, leftPressed, rightPressed, recommendFlag;
    public static boolean giftMode, isInputItem;
    public static boolean isSpecial;
    
    public static int step;
    public static int cursor;
    public static String pendingUrl = null;
    public static String smsUrl, recommendValue;

    public static int screenId, titleId;
    public static String titleText;
    public static String recommendUrl;
    public static String operatorName;
    public static Image[] itemIcons, commonImages;
    public static Image[][] optionImages;
    public static Image promoImage;
    public static Image canvas;
    public static Graphics g;
    public static boolean repaintNeeded;
    /**
     * Bit 1 draws the left soft-key image (commonImages[5]) and bit 2 the right one
     * (commonImages[4]).
     */
    public static byte redrawFlags;
    public static int blinkCounter, boxX, boxY, boxWidth, boxHeight, dotFrame, visibleCount;
    public static int smsState;
    public static long startTime;

    // used for menu background with gradient
	private static void fillGradient(Graphics gg, int x, int y, int w, int h, int col1, int col2) {
		// The red shift has no mask, so col1 and col2 are expected to carry zero in their top
		// byte.
		int r1 = col1 >> 16, g1 = (col1 >> 8) & 0xFF, b1 = col1 & 0xFF;
		int r2 = col2 >> 16, g2 = (col2 >> 8) & 0xFF, b2 = col2 & 0xFF;
		// Clamps the filled area to the 240 by 297 screen.
		int h1 = y + h > 297 ? 297 - y : h;
		int w1 = x + w > 240 ? 240 - x : w;
        int dr = r2 - r1;
        int dg = g2 - g1;
        int db = b2 - b1;
		int r = r1, cg = g1, b = b1;
		int step;
		for (int i = y; i < y + h1; i++) {
			// The color moves from col1 at the top to col2 at the midline row 148, then back: row
			// 0 gives col1, row 148 gives col2, and row 296 gives col2 plus a step of -148, which
			// brings it back to col1.
			if (i < (297 >> 1)) step = i;
			else if (i == (297 >> 1)) { r = r2; cg = g2; b = b2; step = 0; }
			else step = (297 >> 1) - i;
            gg.setColor(r + (dr * step / (297 >> 1)), cg + (dg * step / (297 >> 1)),
							 b + (db * step / (297 >> 1)));
			gg.drawLine(x, i, x + w1, i);
		}
	}

	// used for download progress steps
    private static void drawProgressBar(Graphics gg, int y, int barW, int progIndx, int progTotal) {
        if (progIndx > progTotal) progIndx = progTotal;
        // Centres the bar on the 240-pixel-wide screen; the red fill is inset two pixels inside
        // the white frame.
        int bx = (240 - barW) / 2;
        gg.setColor(0xFFFFFF);
        gg.drawRect(bx, y, barW, 6);
        gg.setColor(0xFF0000);
        // Width grows linearly with progress; with barW 180 at step 7 of 14 it is 176 * 7 / 14 + 1
        // = 89 pixels.
        gg.fillRect(bx + 2, y + 2, 
                    (barW - 4) * progIndx / progTotal + 1, 3);
    }

    /**
     * Reads two bytes little-endian at readPos and advances it by two, so bytes 0x10 and 0x02 give
     * 0x0210.
     */
    private static int readShort(byte[] dat) {
        return (dat[readPos++] & 0xff) +
               ((dat[readPos++] & 0xff) << 8);
    }
    
    private static byte readByte(byte[] dat){
        return dat[readPos++];
    }
    
    /**
     * Each embedded image is stored as a two-byte length followed by that many bytes of encoded
     * image data; readPos ends just past the image.
     */
    private static Image readImage(byte[] dat) {
        int n = readShort(dat);
        Image img = Image.createImage(dat, readPos, n);
        readPos += n;
        return img;
    }

	// replaces one palette color of an embedded PNG and rewrites the PLTE chunk CRC
	private static Image recolorPng(byte[] dat, int offset, int length, int idx, int rgb) {
		// Scans for the PLTE chunk type; the chunk's big-endian length sits in the four bytes
		// before it, and the palette bytes follow it.
		int plte = 0;
		// If no PLTE chunk is found, plte stays 0, so the length read at plte - 4 goes out of
		// bounds.
		for (int i = offset; plte == 0 && i < offset + length; i++)
			if ((dat[i] & 0xFF) == 'P')
				if ((dat[i + 1] & 0xFF) == 'L' && (dat[i + 2] & 0xFF) == 'T' && (dat[i + 3] & 0xFF) == 'E')
					plte = i;
		int L = (dat[plte - 4] << 24 & 0xFF000000)
			  + (dat[plte - 3] << 16 & 0x00FF0000)
			  + (dat[plte - 2] << 8  & 0x0000FF00)
			  + (dat[plte - 1] << 0  & 0x000000FF);
		// Each palette entry is three bytes (red, green, blue), so entry idx starts 4 + 3 * idx
		// bytes after the chunk type.
		dat[plte + 4 + 3 * idx] 	 = (byte)((rgb & 0xFF0000) >> 16);
		dat[plte + 4 + 3 * idx + 1]  = (byte)((rgb & 0xFF00) >> 8);
		dat[plte + 4 + 3 * idx + 2]  = (byte)((rgb & 0xFF));
		// The PNG chunk CRC covers the four type bytes plus the L data bytes, so the copy takes L
		// + 4 bytes starting at the type.
		byte[] crcIn = new byte[L + 4];
		System.arraycopy(dat, plte, crcIn, 0, L + 4);
		final long[] crcTable = new long[256];
		// Builds the standard reflected CRC-32 table for polynomial 0xEDB88320; the table is
		// rebuilt on every call.
		for (int n = 0; n < 256; n++) {
			long c = (long) n;
			for (int k = 0; k < 8; k++)
				if ((c & 1L) == 1L) c = 0xEDB88320L ^(c >> 1);
				else c = c >> 1;
			crcTable[n] = c;
		}
		long crc = 0xFFFFFFFFL;
		for (int i = 0; i < crcIn.length; i++)
			crc = crcTable[(int)(crc ^ crcIn[i]) & 0xFF] ^ (crc >> 8);
		crc ^= 0xFFFFFFFFL;
		// Writes the new CRC big-endian just after the chunk data, so the edited PNG still passes
		// the decoder's checksum test.
		dat[plte + 4 + L] = (byte)((crc & 0xFF000000L) >> 24);
		dat[plte + 4 + L + 1] = (byte)((crc & 0x00FF0000L) >> 16);
		dat[plte + 4 + L + 2] = (byte)((crc & 0x0000FF00L) >> 8);
		dat[plte + 4 + L + 3] = (byte)((crc & 0x000000FFL) >> 0);
		System.gc();
		// dat is changed in place, so any image decoded from these bytes before this call keeps
		// the old palette, and later decodes see the new one.
		return Image.createImage(dat, offset, length);
	}

	// get text by index
    private static String getString(int index) {
        // Needs index 1 or higher, because it reads the previous end offset; with offsets 5 and 12
        // for strings 0 and 1, index 1 yields 6 bytes starting at byte 5, leaving out the
        // separator.
        return new String(stringBytes, stringOffsets[index - 1] & 0x0000FFFF,
               (stringOffsets[index] & 0x0000FFFF) - (stringOffsets[index - 1] & 0x0000FFFF) - 1);
    }

    private static void drawStringById(int index, Graphics gg, int rx, int ry, int anchor) {
        // String 0 starts at byte 0, since it has no previous end offset.
        int offset = (index == 0) ? 0 : stringOffsets[index - 1] & 0x0000FFFF;
        int n;
        // An empty string (only its separator byte) draws nothing and leaves the last measurements
        // unchanged.
        if ((n = (stringOffsets[index] & 0x0000FFFF) - offset - 1) == 0) return;
        drawWrappedText(stringBytes, offset, n, gg, rx, ry, anchor);
    }

	private static void drawText(String text, Graphics gg, int rx, int ry, int anchor) {
		// Uses the character count as the byte count, which matches only when each character
		// encodes to one byte, as digit strings do.
		drawWrappedText(text.getBytes(), 0, text.length(), gg, rx, ry, anchor);
	}
    
	// draw text line by line with the bitmap font
    private static void drawWrappedText(byte[] dat, int offset, int n, Graphics gg, int rx, int ry, int anchor) {
        // calculate each text line's width and the max
        int line = 0;
        // First pass: sums glyph widths per line. Each glyph adds charSpacing, so one spacing is
        // removed at the end of every line.
        lineWidths[0] = 0;
        maxLineWidth = 0;
        for (int i = offset; i < offset + n; i++) {
            int c = dat[i] & 0xff;
            // The line < 10 test caps the line counter; a newline met past that cap falls to the
            // glyph branch instead.
            if (c == '\n' && line < 10) {
            	lineWidths[line] -= charSpacing;
            	if (lineWidths[line] > maxLineWidth) maxLineWidth = lineWidths[line];
                line++;
                lineWidths[line] = 0;
            } else if (c == 0 || c == 1) {
            } else {
                lineWidths[line] += glyphRects[c][2] + charSpacing;
            }
        }
        lineWidths[line] -= charSpacing;
    	if (lineWidths[line] > maxLineWidth) maxLineWidth = lineWidths[line];
        // With 3 lines, lineHeight 12 and lineSpacing 2, the height is 12 * 3 + 2 * 2 = 40.
        textHeight = lineHeight * (line + 1) + lineSpacing * line;
        // Measurement-only calls stop here, which is why layoutHint can pass a null Graphics.
        if (needsLayout) { needsLayout = false; return; }
        ry += lineSpacing * line / 2;

        // draw line by line
        line = 0;
        
        // Vertical anchoring moves the whole block: BOTTOM lifts it by the full textHeight, and
        // VCENTER by half.
        if ((anchor & Graphics.BOTTOM) != 0) ry -= textHeight;
        else if ((anchor & Graphics.VCENTER) != 0) ry -= textHeight >> 1;
        int x = rx, y = ry;
        boolean paragraph = true;
        for (int i = offset; i < offset + n; i++) {
            int c = dat[i] & 0xff;
            // At the start of each line x is reset and shifted by that line's measured width for
            // RIGHT, or by half of it for HCENTER.
            if (paragraph) {
                paragraph = false;
                x = rx;
                
                if ((anchor & Graphics.RIGHT) != 0) x -= lineWidths[line];
                else if ((anchor & Graphics.HCENTER) != 0) x -= lineWidths[line] >> 1;
            }
            if (c == '\n' && line < 10) { // new line
                y += lineHeight + lineSpacing;
                ++line;
                paragraph = true;
            } else if (c == 0) { // change font page
                // Code 0 consumes the next byte as the font page index into fontImages.
                fontPage = dat[++i]&0xff;
            } else { // draw a char
                // The clip limits drawing to the glyph cell, so neighbouring glyphs in the font
                // image do not bleed in.
                gg.setClip(x, y, glyphRects[c][2], glyphRects[c][3]);
                gg.drawRegion(fontImages[fontPage], 
                              glyphRects[c][0], glyphRects[c][1], // char position in the font image
                              glyphRects[c][2], glyphRects[c][3], // char width and height
                              0, x, y, Graphics.TOP | Graphics.LEFT);
                x += glyphRects[c][2] + charSpacing;
            }
        }
        // Restores the full-screen clip and font page 0, so a page chosen before the call applies
        // only to this one text.
        gg.setClip(0, 0, 240, 297);
        fontPage = 0;
    }

    public static void init() {
    	// Constructs an SmsSender; this class only talks to it through its static status and
    	// sendPending fields.
    	new SmsSender();
    	// Loads the resource data first, so that hasMenuData reflects whether it exists;
    	// loadMenuItems can then clear hasMenuData again if no item turns out to be shown.
    	hasMenuData = Assets.load("/dataIGP", false);
    	if (hasMenuData) loadMenuItems();
    	// The loading state runs loadAssets for steps 0 through 14, then switches to the live menu
    	// on the call after step 14.
    	stepLimit = 14;
    }

	// check if the url data is a usable value
    private static boolean isUsable(String str, boolean allowNo) {
        // A value is unusable when null, blank after trimming, or "DEL" in any case; "NO" is also
        // rejected unless allowNo is true.
        if (str != null) { 
        	str = str.trim();
        	if (str.length() == 0
        	   || str.toUpperCase().compareTo("DEL") == 0
        	   || (!allowNo && str.toUpperCase().compareTo("NO") == 0))
            	return false;
        	else
        		return true;
        }
    	return false;
    }
    
    private static void loadMenuItems() {
        String[] itemCodes = new String[] {// menu URL item code
            "BBRK", "MMN", "DOGZ", "OPERATOR", 
            "URL-RECOMMEND", "ORANGE"
        };
        String[][] optionCodes = new String[][] {
        	new String[] {"DEHO", "GANG", "MNBO", ""},
        	new String[] {"MDPL", "BRBO", "ASP3", ""},
        	new String[] {"OPERATOR", "ARCADE"},
        	new String[] {"BLST"}
        };

        int isOrange = 0;
        // A missing or non-numeric property makes the parse throw, which leaves isOrange at 0 so
        // isSpecial stays false.
        try { isOrange = Integer.parseInt(BaseCanvas.midlet.getAppProperty("URL-" + itemCodes[itemCodes.length - 1]));
        } catch (Exception e) { }

        isSpecial = isOrange == 1;
        boolean hasRecommend = false;
        if (!isSpecial) {
	        try {
	        	recommendUrl = BaseCanvas.midlet.getAppProperty("URL-RECOMMEND");
	        	// Only values starting with "2" give a recommend link. The link is taken from the
	        	// first "http" on; with no "http", substring(-1) throws and the catch clears the
	        	// flag.
	        	if (hasRecommend = recommendUrl.startsWith("2")) {
	        		recommendUrl = recommendUrl.substring(recommendUrl.toLowerCase().indexOf("http"));
	        		hasRecommend = isUsable(recommendUrl, true);
	        	}
	        } catch (Exception e) { hasRecommend = false; }        
        }
        
        boolean hasRecommendUrl = false;
        recommendValue = null;
        if (!isSpecial) {
	        try {
	        	recommendValue = BaseCanvas.midlet.getAppProperty("URL-RECOMMEND");
	        	// recommendFlag is set for values starting with "1" or "2", and recommendValue is
	        	// cut down to its "http" part. A missing property throws on startsWith, so
	        	// hasRecommendUrl ends up false.
	        	recommendFlag = recommendValue.startsWith("1") || recommendValue.startsWith("2");
	        	recommendValue = recommendValue.substring(recommendValue.toLowerCase().indexOf("http"));
	        	hasRecommendUrl = isUsable(recommendValue, true);
	        } catch (Exception e) { hasRecommendUrl = false; }
        }

        itemCount = 0;
        // Slots are indexed by item number, 0 to 12; itemIds holds at most 14 because item 12 adds
        // a second entry for item 9.
        itemIds = new int[14];
        itemUrls = new String[14];
        
        optionValues = new String[4][];
        optionIndices = new int[4][];
        optionYs = new int[4][];
        optionCounts = new int[4];
        
        optionValues[0] = new String[4];
        optionIndices[0] = new int[4];
        optionYs[0] = new int[4];
        
        optionValues[1] = new String[4];
        optionIndices[1] = new int[4];
        optionYs[1] = new int[4];

        // Group 3 has 11 slots: its own option, three copies of items 0 to 2, three options from
        // each of groups 0 and 1, and the operator entry.
        optionValues[3] = new String[11];
        optionIndices[3] = new int[11];
        optionYs[3] = new int[11];
        optionKeys = new String[11];
        
        optionValues[2] = new String[2];
        optionIndices[2] = new int[2];
        optionYs[2] = new int[2];
        
        // j indexes itemCodes and advances only for items that read a single link property.
        int j = 0;
        for (int i = 0; i < 13; i++) { // check different menu item
        	
        	// In special mode the option items 3, 4 and 5 are skipped. Otherwise item 6 is
        	// skipped, but j still advances so the codes stay aligned with the special-mode order,
        	// where item 6 reads itemCodes[3].
        	if (isSpecial) {
        		if (i == 3 || i == 4 || i == 5) continue;
        	} else {
        		if (i == 6) { j++; continue; }
        	}

        	int code = 0;
        	
        	// Option items map to groups: item 3 to group 0, 4 to 1, 5 to 2, and 8 (only with a
        	// recommend URL) to group 3. yy is the string id of the group's first option label.
        	if (i == 8 && hasRecommendUrl || i == 4 || i == 5 || i == 3) {
        		int yy = 16;
        		if (i == 4) { code = 1; yy = 20; }
        		if (i == 5) { code = 2; yy = 29; }
        		if (i == 8) { code = 3; yy = 27; }
        		// how many choice
        		int m = 0;
        		// make the option link
	        	for (int l = 0; l < optionCodes[code].length; l++) {
	        		
	        		String tmp2 = optionCodes[code][l];
	        		// A reference comparison, which matches the "OPERATOR" literal held in
	        		// optionCodes[2].
	        		boolean isOperator = tmp2 == "OPERATOR";
	        		// Groups 0 and 1 use the bare prefix for their last entry and prefix-dash-code
	        		// for the others, giving keys such as "URL-WH-DEHO" and "URL-WH"; groups 2 and
	        		// 3 always append the code.
	        		String optionCode = 
	        			((l < optionCodes[code].length - 1 || code == 3) || code == 2) ?
	        			urlKeyPrefixes[code] + "-" + tmp2 : urlKeyPrefixes[code];
	        		
	        		String tmp = BaseCanvas.midlet.getAppProperty(optionCode);

	        		if (isUsable(tmp, false)) {
	        			if (code == 3) optionKeys[m] = optionCodes[3][l];
	        			if (isOperator) operatorName = tmp;
	        			optionValues[code][m] = tmp;
	        			// Usable options are packed from position 0, while the label id is stored
	        			// under the original index; in group 1, option 2 gets label 20 + 2 = 22.
	        			optionIndices[code][m++] = l;
	        			optionYs[code][l] = yy + l;
	        		}
	        	}

	        	// showing
	        	if (m > 0 || code == 3) {
	        		// An option item is shown only if at least one option was usable, except item
	        		// 8, which is always shown so that the copied options added at item 11 can
	        		// fill its list.
	        		itemIds[itemCount++] = i;
	        		optionCounts[code] = m;
	        	}
        	} else {
                // Items 7 to 11 form one sequence that appears only when the recommend URL is
                // usable. Item 8 was already added through the option branch, so items 7, 9, 10
                // and 11 are added here.
                if(i >= 7 && i <= 11){ 
                	if (hasRecommendUrl) {
                		// showing
                		itemIds[itemCount++] = i;
                		if (i == 11) { 
                			// copy the item links and the first two option menus into the last option menu
		        			for (int k = 0; k < 3; k++) {
		        				// Items 0 to 2 are copied into group 3 with load indices 1 to 3
		        				// and labels 24 to 26, skipping ones with no link or a "DEL" link.
		        				if (itemUrls[k] == null || itemUrls[k].toUpperCase().compareTo("DEL") == 0) continue;
		        				addOperatorOption(itemUrls[k], itemCodes[k], 1 + k, 24 + k);
		        			}

		        			for (int k = 0; k <= 1; k++) {
		        				int startIndex = 4;
		        				// Group 0 options get load indices 4 to 6, and group 1 starts at 4
		        				// + 4 - 1 = 7. The bare-prefix last entry of each group is left
		        				// out, which matches the slots filled in optionImages[3] at load
		        				// step 12.
		        				if (k > 0) startIndex += optionIndices[k - 1].length - 1;
			        			for (int l = 0; l < optionCounts[k]; l++) {
			        				if (optionIndices[k][l] >= optionCodes[k].length - 1) continue;
			        				addOperatorOption(optionValues[k][l], optionCodes[k][optionIndices[k][l]],
			        								  startIndex + optionIndices[k][l], optionYs[k][optionIndices[k][l]]);
		        				}
		        			}
		        			
		        			if (operatorName != null)
		        				addOperatorOption(operatorName, "OPERATOR", 10, 28);

		        			// With nothing in group 3, the five items just added (7 to 11) are
		        			// dropped again from the end of itemIds.
		        			if (optionCounts[3] <= 0) itemCount -= 5;
		        		}
                	}
                } else {
	                if (i == 12) {
	                	if (hasRecommend) {
		                	// Item 12 is followed by an extra entry for item 9, which is reached
		                	// from item 12 when the gift number is entered.
		                	itemUrls[i] = recommendUrl;
		                	itemIds[itemCount++] = i;
		                	itemIds[itemCount++] = 9;
	                	}
	                } else {
	                	itemUrls[i] = BaseCanvas.midlet.getAppProperty("URL-" + itemCodes[j++]);
	                	// A missing or empty property still shows the item, just with no link.
	                	if (itemUrls[i] == null || itemUrls[i].length() == 0) {
	                		itemUrls[i] = null;
	                		// showing
	                		if (i != 12) itemIds[itemCount++] = i;
	                	} else {
	                		if (isUsable(itemUrls[i], true)) {
	                			if (i == 6) {// if special set operator name
	                				itemIds[itemCount++] = i;
	                				operatorName = itemUrls[i];
	                			} else
	                				itemIds[itemCount++] = i;
                				// "NO" keeps the item shown but without a link; "DEL" fails
                				// isUsable and hides the item.
                				if (itemUrls[i].toUpperCase().compareTo("NO") == 0) itemUrls[i] = null;
                			}
                		}
                  	}
	            }
        	}
        }
        hasMenuData = itemCount > 0;
    }
    
    /**
     * Ignores a key already in group 3, so each source appears once. loadIndex is stored as the
     * option's original index, which selects its image slot, and listIndex becomes its label
     * string id.
     */
    private static void addOperatorOption(String url, String key, int loadIndex, int listIndex) {
    	for (int i = 0; i < optionCounts[3]; i++)
			if (optionKeys[i].compareTo(key) == 0) return;
    	optionValues[3][optionCounts[3]] = url;
    	optionKeys[optionCounts[3]] = key;
    	optionIndices[3][optionCounts[3]++] = loadIndex;
    	optionYs[3][loadIndex] = listIndex;
    }

    // start or restart
    public static void enterScreen(String title) {
    	titleText = title;
    	step = -1;
    	state = 0;
    	cursor = 0;
    	// Needs loadMenuItems to have produced at least one item, since it reads itemIds[0].
    	currentItem = itemIds[cursor];
    	scrollOffset = 0;
    	selectedOption = 0;
    	fontPage = 0;
    	lineWidths = new int[10];

        // Off-screen image that paint redraws only when repaintNeeded is set; each frame it is
        // copied to the screen.
        canvas = Image.createImage(240, 297);
        g = canvas.getGraphics();
    }
    
    private static boolean containsItem(int item) {
    	boolean isExists = false;
    	for (int i = 0; i < itemCount; i++)if (itemIds[i] == item) { isExists = true; break; }
    	return isExists;
    }
    
    private static void loadAssets(int stepIdx) {
		readPos = 0;
		// Steps 6 to 13 belong to items 1 to 8 (step 13 to item 12). A step whose item is not
		// shown returns without loading. The item first gets the generic icon commonImages[6],
		// which step 4 has already loaded.
		int img_prefix = stepIdx - 5;
        if (stepIdx == 13) img_prefix = 12;
		int img_group = 0, img_code = 0, img_n = 0;
		if (img_prefix > 0 && stepIdx < 14) {// if do not show the item, not need to load the image
			if (!containsItem(img_prefix)) return;
			itemIcons[img_prefix] = commonImages[6];
		}
        // Must run in step order: later steps use commonImages from step 4, and step 12 reuses the
        // group 0 and 1 images from steps 8 and 9.
        switch (stepIdx) {
			case 0: // create resource arrays
				commonImages = new Image[8];
				itemIcons = new Image[13];
				optionImages = new Image[4][];
				
				optionImages[0] = new Image[4];
				optionImages[1] = new Image[4];
				optionImages[3] = new Image[11];
		        optionImages[2] = new Image[2];
				
				break;
			
            case 1:// resource file: dat
            	Assets.load("/dataIGP", true);
                break;
                
            case 2:// string file:
            	// Layout: an unused short, a byte count with the string bytes, another unused
            	// short, and an offset count n with n - 1 end offsets; the last offset is supplied
            	// as the total length.
            	byte[] dat = Assets.load(0, false);
                readShort(dat);
                int n;
                stringBytes = new byte[n = readShort(dat)];
                System.arraycopy(dat, readPos, stringBytes, 0, n);
                readPos += n;
                readShort(dat);
                stringOffsets = new short[
                    n = (dat[readPos++]&0xff) + ((dat[readPos++]&0xff) << 8)];
                for (int i = 0; i < n - 1; i++) {
                    stringOffsets[i] = (short)((dat[readPos++]&0xff) + 
                                               ((dat[readPos++]&0xff) << 8));
                }
                stringOffsets[n - 1] = (short)stringBytes.length;
                break;
                
            case 3:// bitmap font file:
            	fontImages = new Image[2];
                glyphRects = new byte[256][4];
            	byte[] data = Assets.load(1, false);
            	// The first short is the PNG length. readPos is then rewound so readImage reads
            	// the same length prefix, and the PNG itself starts at byte 2.
            	int fontImageLength = readShort(data);
            	readPos = 0;
            	fontImages[0] = readImage(data);
                // Must follow the decode of fontImages[0], because recoloring rewrites the shared
                // bytes in place.
                fontImages[1] = recolorPng(data, 2, fontImageLength, 1, 0xFF0000);
                // Each glyph record is five bytes: code, x, y, width and height. The glyph bytes
                // are stored signed, so values above 127 read as negative.
                int glyphCount = readShort(data) / 5;
                for (int i = 0; i < glyphCount; i++) {
                	int c = (readByte(data)&0xff);
                    glyphRects[c][0] = readByte(data);// x
                    glyphRects[c][1] = readByte(data);// y
                    glyphRects[c][2] = readByte(data);// width
                    glyphRects[c][3] = readByte(data);// height
                    // The height of the space glyph is taken as the line height for all text.
                    if (c == ' ') lineHeight = glyphRects[c][3];
                }
                break;
				
            case 4:// common images file:
            	byte[] imgs = Assets.load(2, false);
                for (int i = 0; i < 8; i++){
            		commonImages[i] = readImage(imgs);
                }
                break;

            case 5:
            case 6:
			case 7:
				// Steps 5, 6 and 7 load the icons of items 0, 1 and 2 from resources 3, 4 and 5.
				byte[] itemImgs = Assets.load(3 + img_prefix, false);
				itemIcons[img_prefix] = readImage(itemImgs);
				break;
				
            // Steps 10, 9, 8 and 12 fall through into one loader; each case sets the resource,
            // target group and image count only when the step is its own.
            case 10:  // option menu item images file:

                img_n = 2;
                img_group = 2;
        		img_code = 8;
        		
        	case 9:
        		if (stepIdx == 9){
        			img_n = 3;
                    img_group = 1;
                    img_code = 7;
                }

        	case 8:
        		if (stepIdx == 8){
        			img_n = 3;
                    img_group = 0;
                    img_code = 6;
        		}
			case 12:
				if (stepIdx == 12) {
					img_n = 1;
                    img_group = 3;
                    img_code = 10;
				}

                byte[] optionData = Assets.load(img_code, false);
                for (int i = 0; i < img_n; i++) {
                    optionImages[img_group][i] = readImage(optionData);
                }
                
                // Slot 0 of group 3 comes from resource 10. Slots 1 to 3 are read next, for the
                // copied items 0 to 2, and slots 4 to 9 reuse the group 0 and group 1 images,
                // matching the load indices used in addOperatorOption.
                if (stepIdx == 12) { // file 10 also holds the extra images of the last option menu
	                for (int i = 0; i < 9 ; i++) {
	                	if (i < 3) {
	                		optionImages[3][img_n++] = readImage(optionData);
	                	} else if (i < 6) {
	                		optionImages[3][img_n++] = optionImages[0][i - 3];
	                	} else
	                		optionImages[3][img_n++] = optionImages[1][i - 6];
	                }
                } 
                
                // The slot after the loaded images gets commonImages[7]: slot 3 for groups 0 and
                // 1, and slot 10 for group 3. Group 2 (step 10) gets none.
                if (stepIdx != 10)
	                // get the back arrow images
	                optionImages[img_group][img_n] = commonImages[7];
                
                break;

			case 11:// the promo image
            	// Outside special mode item 6 has no icon of its own; with it, resource 9 holds
            	// item 6's icon followed by the promo image.
            	if (isSpecial) {
	            	byte[] promoData = Assets.load(9, false);
	            	itemIcons[6] = readImage(promoData);
	 				promoImage = readImage(promoData);
            	}
				break;

			case 14:
                Assets.release(); // resource file: dat
				break;
        }
    }

    // clean the resource arrays
    private static void releaseAssets(boolean value) {
        // With false, only the image slots are cleared and the arrays, font and strings stay; with
        // true, everything loaded is dropped, so loading must start again from step 0.
        if (value) {
 			Assets.release();
            glyphRects = null;
            fontImages = null;
            for (int i = 0; i < 8; i++){
        		commonImages[i] = null;
            }
            commonImages = null;
        }

		for (int i = 0; i < 13; i++) itemIcons[i] = null;
        if (value) itemIcons = null;
        
        if (value) promoImage = null;

		for (int i = 0; i < optionImages.length; i++) {
			if (optionImages[i] == null) continue;
			for (int j = 0; j < optionImages[i].length; j++)
				optionImages[i][j] = null;
		}
        if (value) optionImages = null;
        
        if (value) {
	        stringOffsets = null;
	        stringBytes = null;
            lineWidths = null;
            canvas = null;
            g = null;
            titleText = null;
        }
        System.gc();
    }

    final public static boolean handleKey(int keyCode) {
    	// Returning true tells the caller the menu is finished; with no menu data that is
    	// immediate.
    	if (!hasMenuData) return true;
        // Keys and loading steps are ignored while a network request is active.
        if (!Network.isBusy()) {
            menu:
            switch (state) {
                case 1:
            		// Key codes 1 to 10 enter digits 0 to 9 on the two number pages, and each
            		// entry is capped at 19 digits.
            		if ((currentItem == 9 || currentItem == 10) && keyCode >= 1 && keyCode <= 10) {
            			// digit keys on the number input pages
        				showInput = false;
                    	String currentString = inputText;
            			if (currentItem == 10) currentString = secondInput;
	                    if (currentString.length() < 19) {
	                    	repaintNeeded = true;
	                    	if (currentItem == 10) secondInput += (keyCode - 1);
	                    	else
	                    		inputText += (keyCode - 1);
	                    }
						break;
            		}
	            	
                	// Item 11 polls the sender status. While it is 1 the page keeps repainting,
                	// and after 30 seconds the status is forced to 3. Any other status shows the
                	// right soft key and picks the result text: 33 for status 3, otherwise 35 when
                	// recommendFlag is false.
                	if (currentItem == 11) {
                		if (smsState != SmsSender.status) repaintNeeded = true;
                		smsState = SmsSender.status;
                		if (smsState == 1) {
                			repaintNeeded = true;
                			if (System.currentTimeMillis() - startTime > 1000 * 30) {
                				smsState = 3;
                				SmsSender.status = 3;
                			} else
        						break;
                		}
                		
                		redrawFlags |= 2;
                		if (smsState == 3)
                			screenId = 33;
                		else if (!recommendFlag)
                			screenId = 35;
                	}
                    switch (keyCode) {
                    	case 3:
                    	case 21: // previous option
                            if (inOptionList) {
                            	if (selectedOption > 0) {
	                            	selectedOption--;
	                            	// Scrolls up one row when the selection moves above the first
	                            	// visible row.
	                            	if (selectedOption - scrollOffset < 0) scrollOffset--;
	                            	showInput = 
	                            		currentItem == 5 && optionValues[optionGroup][selectedOption] != null && optionValues[optionGroup][selectedOption].length() > 0;
									repaintNeeded = true;
                            	}
                			}
                            break menu;

                    	case 5:
                    	case 23: // previous item, or delete a digit on the input pages
                    		// On regular items this moves to the previous item, wrapping from the
                    		// first to the last; a trailing item 9 (the gift entry) is skipped. On
                    		// input pages it deletes the last digit instead.
                    		if (itemCount <= 1) break menu;
            	    		if (currentItem != 9 && currentItem != 10) {
            	    			if (isInputItem || giftMode) break menu;
            	    			if (cursor-- == 0) {
            	    				cursor = itemCount - 1;
            	    				if (itemIds[cursor] == 9) cursor = itemCount - 2;
            	    			}
            	    		} else {
            	    			String currentString = inputText;
            	    			if (currentItem == 10) currentString = secondInput;
            	    			if (currentString.length() > 0)
            	    				currentString = currentString.substring(0, currentString.length() - 1);
            	    			if (currentItem == 10) secondInput = currentString;
            	    			else
            	    				inputText = currentString;
            	    			repaintNeeded = true;
            	    		}
            	    		// Landing on item 11 jumps four positions back to item 7, since items
            	    		// 7 to 11 are consecutive in itemIds.
            	    		if (itemIds[cursor] == 11) cursor -= 4;
            	    		leftPressed = true;
            	    		break;

                    	case 6:
                    	case 25: { // confirm
                        	String tmpUrl = itemUrls[currentItem];
                        	if (inOptionList)
                        		tmpUrl = optionValues[optionGroup][selectedOption];
                        	
    						// No link is opened while an SMS is pending or on the sending page.
    						if (smsState == 1 || currentItem == 11) break menu;
                        	
                            if ((currentItem >= 7 && currentItem <= 11) || currentItem == 12 || giftMode) {
            					boolean isGift = false;
            					if (currentItem == 9 || currentItem == 10) {
                        			String currentInput = inputText.trim();
                        			if (currentItem == 10) currentInput = secondInput.trim();
                        			
	            					// Fails when the entry is empty, or, outside gift mode, when
	            					// both numbers are equal. The entry is then cleared and hint
	            					// 36 (empty) or 37 is shown.
	            					if (currentInput.length() == 0 ||
			                    		!giftMode && inputText.compareTo(secondInput) == 0) {
	            						if (currentItem == 10) secondInput = "";
	            						else
	            							inputText = "";
	            						titleId = currentInput.length() == 0 ? 36 : 37;
	            						layoutHint();
	        	                        showInput = true;

										repaintNeeded = true;
	            						break menu;
	        	                	} else if (giftMode) {
	        	                		isGift = true;
	        	                		// In gift mode, confirming item 9 builds the gift link
	        	                		// from item 12's link and the digits encoded as letters,
	        	                		// instead of moving on.
	        	                		tmpUrl = itemUrls[12] + "&GIFT=yes" + "&SMSF=" + encodeDigits(inputText);
	        	                	}
	            				}
	            				
            					if (currentItem == 8) {
            						// Keeps the chosen group 3 position for buildSmsUrl, because
            						// selectItem resets selectedOption.
            						savedOption = selectedOption;
            					}

                        		if (!isGift) {
                        			// Steps forward through the sequence: 7 to 8 to 9 to 10 to 11,
                        			// and 12 to its trailing item 9. Leaving item 10 marks the SMS
                        			// as pending.
                        			cursor++;
                        			
            						if (currentItem == 10) smsState = 1;
                        			if (currentItem == 12) giftMode = true;
                                    selectItem();
        							break menu;
	            				}
                            }
                            
                            // A non-empty link is left in pendingUrl for the caller to open.
                            if (tmpUrl != null) {
                            	if (tmpUrl.length() > 0) {
                            		pendingUrl = tmpUrl;
        	                    }
                            }
                            break menu;
                    	}

                    	case 7:
                    	case 24: // next item
                    		break;

                    	case 9:
                    	case 32: // next option
        	            	if (inOptionList) {
                        		if (selectedOption < optionTotal - 1) {
	                            	++selectedOption;
	                            	if (selectedOption - scrollOffset >= visibleCount) scrollOffset++;
	                            	showInput = 
	                            		currentItem == 5 && optionValues[optionGroup][selectedOption] != null && optionValues[optionGroup][selectedOption].length() > 0;
									repaintNeeded = true;
                        		}
                        	}
                			break menu;

                    	case 26: // back or leave the menu
                    		if (smsState == 1) break menu;
                    		// On regular pages this leaves the menu. Inside the input sequence or
                    		// gift mode it steps back one item, and from item 11 four, landing on
                    		// item 7.
                    		if (!isInputItem && !giftMode) {
                    			state = 3;
                    			break menu;
                    		}
                    		if (currentItem == 11) cursor -= 3;
                    		cursor--;
                    		selectItem();
                    		break menu;

                    	default:
                    		break menu;
        	    	}

                    // change the shown item
                    if (itemCount <= 1) break;
            		// Moving right: gift mode and input pages stay put, item 12 skips its trailing
            		// item 9, and item 7 skips items 8 to 11. With itemIds
            		// 0,1,2,3,7,8,9,10,11,12,9, moving right from item 7 at cursor 4 lands on item
            		// 12 at cursor 9, and from there wraps to 0.
            		if (!leftPressed) {
    					if (giftMode) break;
    					if (currentItem == 12) cursor++;
    					if (isInputItem) break;
						if (currentItem == 7) cursor += 4;
						if (cursor++ == itemCount - 1) cursor = 0;
						rightPressed = true;
            		}

            		scrollOffset = 0;
            		selectedOption = 0;
                    selectItem();
        	    	break;
                    
                    case 3:
        	    		releaseAssets(true);
        	    		return true;

                    case 0:
                        // step starts at -1 and is compared before the increment, so loadAssets
                        // runs for 0 through 14 and the 16th call enters the live menu.
                        if (step++ >= stepLimit) {
        	    			repaintNeeded = true;
                        	selectItem();
                    		state = 1;
                            break;
                        }
                        loadAssets(step);
                        break;
                }
        }
        return false;
    }
    
    private static void selectItem() {
        // Items past 7 always show the generic icon commonImages[6], even if loading skipped them.
        if (itemIds[cursor] > 7) itemIcons[itemIds[cursor]] = commonImages[6];
        repaintNeeded = true;
        currentItem = itemIds[cursor];

        redrawFlags = 0;
        
        screenId = currentItem;
        
        selectedOption = optionTotal = 0;
        scrollOffset = 0;
        inOptionList = false;

        // A page shows the hint box when its item has a link; item 5 instead checks its first
        // option.
        showInput = itemUrls[currentItem] != null && itemUrls[currentItem].length() > 0;
        if (currentItem == 3) {
            optionGroup = 0;
            inOptionList = true;
        }
        
        if (currentItem == 4) {
        	optionGroup = 1;
        	inOptionList = true;
        }
        
        if (currentItem == 5) {
        	optionGroup = 2;
            inOptionList = true;
            showInput = optionValues[optionGroup][0] != null && optionValues[optionGroup][0].length() > 0;
        }
        
        if (currentItem == 7) {
        	secondInput = "";
        	inputText = "";
            showInput = true;
		} else if (currentItem == 8) {
            optionGroup = 3;
            inOptionList = true;
        }

        // Entering item 11 starts the SMS: status 1, a start time for the 30-second limit, and
        // sendPending for SmsSender.
        if (inOptionList) optionTotal = optionCounts[optionGroup];
        else if (currentItem == 11) {
            showInput = false;
            smsState = 1;
            SmsSender.status = 1;
            startTime = System.currentTimeMillis();
            SmsSender.sendPending = true;
        }
        
        // Items 8 to 11 are the input sequence, where moving sideways is blocked.
        isInputItem = (currentItem > 7 && currentItem <= 11);
		if (currentItem == 12) { inputText = ""; giftMode = false; }

        // Bit 1 (left soft key) is set when there is a hint, a list, or one of items 8 to 10 with
        // no SMS pending. Bit 2 (right soft key) is left off only on an input page while the SMS
        // is pending.
        if (showInput || inOptionList || 
        	(currentItem > 7 && currentItem < 11 && smsState != 1)) redrawFlags |= 1;
        if (!isInputItem || smsState != 1) redrawFlags |= 2;

        dotFrame = 0;
		// The hint text is string 14 by default, 15 for items 0 to 2, 40 for item 7 and 43 for
		// item 12.
		titleId = 14;
	    if (currentItem < 3) titleId = 15;
	    else if (currentItem == 7) titleId = 40;
	    else if (currentItem == 12) titleId = 43;
        layoutHint();
	    // In special mode item 6's hint box sits 75 pixels above the bottom edge.
	    if (currentItem == 6 && isSpecial) boxY = 297 - boxHeight - 75;
   }

    public static void buildSmsUrl(String smsPhone) {
    	// Needs savedOption from item 8. The link is string 31, then the chosen group 3 value,
    	// then the phone digits encoded as letters.
    	smsUrl = getString(31) + optionValues[3][savedOption] + "&SMSS=" + encodeDigits(smsPhone);
    }

    // maps each digit to a letter: '0' -> 'A', '1' -> 'B', ...
    private static String encodeDigits(String string) {
    	// Each character is offset from '0' and added to 'A', so "093" becomes "AJD"; non-digit
    	// input gives other characters.
    	char[] chars = new char[string.length()];
    	for (int i = 0; i < string.length(); i++) 
    		chars[i] = (char)('A' + (string.charAt(i) - '0'));
    	
    	return new String(chars);
    }
    
    // measures the hint text and places its box
    private static void layoutHint() {
        needsLayout = true;// have no layout
        // Measures only (needsLayout), so no Graphics is needed.
        drawStringById(titleId, null, 0, 0, 0x03);
        // The box is 4 pixels wider than the text and centered on the screen: 100 by 12 text gives
        // a box at 70, 142. From item 3 on, it sits 40 pixels above the bottom, so y = 297 - 12 -
        // 40 = 245.
        boxWidth = maxLineWidth + 4;
        boxHeight = textHeight;
        boxX = 120 - boxWidth / 2;
        boxY = 148 - boxHeight / 2;
        
        if (currentItem >= 3) boxY = 297 - boxHeight - 40;
    }
    
    final public static void paint(Graphics gg) {
        gg.setClip(0, 0, 240, 297);
        if (!hasMenuData) return;
        switch (state){
            case 0:{// download
            		gg.setColor(0);
            		gg.fillRect(0, 0, 240, 297);
            		// During loading step can reach 15; drawProgressBar clamps it to stepLimit.
            		drawProgressBar(gg, 148, 180, step, stepLimit);
            		gg.setColor(0xffffff);
            		gg.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,
                         Font.SIZE_MEDIUM));
            		gg.drawString(titleText, 120, 143, Graphics.BOTTOM | Graphics.HCENTER);
                    break;
                }

            case 1:{// canvas two layers
					g.setClip(0, 0, 240, 297);
					int widthToCursor = 0;
					if (repaintNeeded) {
						// The default background fades from black to blue 250. Input pages use
						// purple to pink with a white selection frame, and special item 6 is plain
						// black.
						int back1 = 0, back2 = 250;//Background Color
						int optional = 0xff0000;
						if (
							(currentItem == 7 || isInputItem || currentItem == 12)) {
							optional = 0xffffff;
							back1 = 0x800080;
							back2 = 0xff0080;
							}
							
						if (currentItem == 6 && isSpecial) back1 = back2 = 0;

						fillGradient(g, 0, 0, 240, 297, back1, back2);
						
						if ((redrawFlags & 1) != 0) g.drawImage(commonImages[5], 2, 295, Graphics.BOTTOM | Graphics.LEFT);
			            if ((redrawFlags & 2) != 0) g.drawImage(commonImages[4], 238, 295, Graphics.BOTTOM | Graphics.RIGHT);

						int textY = 39, iconY = 10,	alignment = Graphics.TOP | Graphics.HCENTER;
			            int drawIcon = (itemIcons[currentItem] != null) ? 1 : 0;
			            boolean drawText = true;
			            if (currentItem < 3) {
			            	iconY = 15;
			            	// Items 0 to 2 center their text in the area below the icon, at 148 +
			            	// (15 + icon height) / 2.
			            	textY = 148 + (15 + itemIcons[currentItem].getHeight()) / 2;
			            	alignment = Graphics.VCENTER | Graphics.HCENTER;
			            } else if (!(inOptionList || isInputItem) || currentItem == 11) {
			            	alignment = Graphics.VCENTER | Graphics.HCENTER;
			            	textY = 148;// has no TITLE
			            }

			            if (currentItem == 6) {
			            	if (isSpecial) {
				            	iconY = 25;
				            	g.drawImage(promoImage, 225, 282, Graphics.BOTTOM | Graphics.RIGHT);
				            	drawStringById(13, g, 30, 100, Graphics.TOP | Graphics.LEFT);
				            	drawText = false;
				            } else {
				            	textY = 39;
				            	drawStringById(29, g, 120, 148, Graphics.VCENTER | Graphics.HCENTER);				            		
				            }
			            }
			            
			            if (currentItem == 11 && smsState == 1) {
		                	drawLoading(g, 32);
			            	drawText = false;
			            }
			            
			            if (currentItem == 12) {
			            	drawStringById(42, g, 120, 39, Graphics.TOP | Graphics.HCENTER);
		                }

			            g.setColor(0xFFFFF0);
						if (currentItem == 7) {
			            	drawStringById(38, g, 120, 39, Graphics.TOP | Graphics.HCENTER);
				            if (recommendFlag) {
				            	int lineStep = lineHeight + lineSpacing;
			                	drawStringById(39, g, 120, textY + lineStep, Graphics.VCENTER | Graphics.HCENTER);
								textY -= lineStep;
			            	}
		                }

			            if (currentItem == 9 || currentItem == 10) {
			            	g.drawRect(20, 80, 200, 20);
	            			drawHint(g);
			            	if (currentItem == 10 && !showInput) drawStringById(34, g, 120, 271, Graphics.VCENTER | Graphics.HCENTER);
			            	String tmp = secondInput;
			            	if (currentItem == 9) tmp = inputText;
			            	drawText(tmp, g, 120, 90, Graphics.VCENTER | Graphics.HCENTER);
			            	widthToCursor = maxLineWidth;
			            }
			            
			            int height, startY;
			            if (inOptionList) {// setting items list

			            	// A row is as tall as two text lines or the first option's image,
			            	// whichever is larger, plus 6 (plus 10 more for group 2). At most five
			            	// rows show, centered vertically.
			            	height = Math.max(lineHeight * 2, 
			            			optionImages[optionGroup][optionIndices[optionGroup][0]].getHeight()) + 6;
			            	if (optionGroup == 2) height += 10;
			            	int count = Math.min(optionTotal, 5);
			            	startY = (297 - height * count) / 2;
			            	visibleCount = count;
							needsLayout = true;
							// Measures the page text so that lists with more than two rows can be
							// pushed down below it.
							drawStringById(screenId, null, 0, 0, 0);// making layout

			            	if (count > 2) startY += (textY + textHeight) / 2;
			            	// Arrows appear only when rows are hidden, and only on the side where
			            	// more options exist.
			            	if (count < optionTotal) {
			            		int leftMargin = 2, arrowHeight = 16;
			            		if (selectedOption > 0 ) drawArrow(g, 120, startY - leftMargin - 8, arrowHeight, 0xffff, true, false);
			            		if (selectedOption < optionTotal - 1) drawArrow(g, 120, startY + height * count + 8 + leftMargin, arrowHeight, 0xffff, true, true);
			            	}
			            	
			            	int lastY = startY;
		            		for(int i = scrollOffset; i < scrollOffset + count; i++) {
			            		int idx = optionIndices[optionGroup][i];
			            		lastY += height / 2;
				            	g.drawImage(optionImages[optionGroup][idx], 27, lastY, Graphics.VCENTER | Graphics.LEFT);
			            		// The first group 3 entry is drawn with the red font page;
			            		// drawWrappedText returns to page 0 afterwards.
			            		if (optionGroup == 3 && idx < 1) fontPage = 1;
				            	drawStringById(optionYs[optionGroup][idx], g, 27 + optionImages[optionGroup][idx].getWidth() + 2, lastY - 1, Graphics.VCENTER | Graphics.LEFT);
			            		lastY += height / 2;
			            	}

			            	int idx = selectedOption - scrollOffset;
        	                int pad = 3;
        	                height -= pad * 2;
                            // The selection frame spans the row of the selected option relative to
                            // scrollOffset, inset 3 pixels top and bottom.
                            int y = startY + (height + pad * 2) * idx + pad;

                            g.setColor(optional);
                            g.drawRect(24, y, 192, height);
                            g.drawRect(23, y - 1, 194, height + 2);
		            	}
			            
						if (drawIcon != 0) g.drawImage(itemIcons[currentItem], 120, iconY, Graphics.TOP | Graphics.HCENTER);
						if ((currentItem != 6 || !isSpecial) && drawText)
			            	drawStringById(screenId, g, 120, textY, alignment);
			            
					}

					// show the canvas
					gg.drawImage(canvas, 0, 0, 0);

					// draw cursor
					int time = (int)(System.currentTimeMillis() % 1000);
					// The caret and hint box blink, showing during the second half of each second.
					if (time > 500) { 
						if (currentItem == 9 || currentItem == 10) {// input page
							gg.setColor(0xFFFFF0);
							// The caret sits 2 pixels right of the centered digits, using the
							// width just measured by drawText.
							time = 120 + widthToCursor / 2 + 2;
                            gg.drawLine(time, 80 + 3, time, 97);
						} else {
							drawHint(gg);
						}
					}

					// menu left right arrows
		            if (itemCount <= 1) return;
		            if (!isInputItem) {
		            	time = Math.abs((int)System.currentTimeMillis());
			            // Offsets the side arrows by |t / 50 mod 14 - 7| - 3, which swings between
			            // -3 and 4 and back every 700 ms.
			            time = Math.abs(time / 50 % 14 - 7) - 3;
			            int imgIdx = 1;
		                // After a move, the pressed arrow image (0 or 2) is shown until
		                // blinkCounter passes 4 frames.
		                if (leftPressed){
		                    imgIdx = 0;
		            		blinkCounter++;
		                }
						gg.drawImage(commonImages[imgIdx], time + 2, 148, Graphics.VCENTER | Graphics.LEFT);
		                imgIdx = 3;
		                if (rightPressed){
		                    imgIdx = 2;
		            		blinkCounter++;
		                }
						gg.drawImage(commonImages[imgIdx], 238 - time, 148, Graphics.VCENTER | Graphics.RIGHT);
		
		
		                if (blinkCounter > 4) {
		                	leftPressed = rightPressed = false;
		                	blinkCounter = 0;
		                }
		            }
					break;
				}
        }
	}

	/**
	 * Despite its name, horizontal = true draws an arrow pointing up or down (down when inv is
	 * set); false points left or right. A white triangle is drawn first, then a smaller one in
	 * color c inset by one pixel.
	 */
	final private static void drawArrow(Graphics g, int x, int y, int h, int c, boolean horizontal, boolean inv) {
		int v = (inv) ? -1 : 1;
		// Forces an odd size so both halves are equal; a size of 16 gives half-width 7.
		if (h % 2 == 0) h -= 1;
    	g.setColor(0xFFFFFF);
    	if (horizontal) g.fillTriangle(x, y, x - (h >> 1), y + v * (h >> 1), x + (h >> 1), y + v * (h >> 1));
    	else g.fillTriangle(x, y, x - v * (h >> 1), y - (h >> 1), x - v * (h >> 1), y + (h >> 1));
    	g.setColor(c);
    	if (horizontal) g.fillTriangle(x, y + v, x - (h >> 1) + 2, y + v * (h >> 1) - v, x + (h >> 1) - 2, y + v * (h >> 1) - v);
    	else g.fillTriangle(x - v, y, x - v * (h >> 1) + v, y - (h >> 1) + 2, x - v * (h >> 1) + v, y + (h >> 1) - 2);
	}

	final private static void drawLoading(Graphics gg, int id) {
		// dotFrame cycles 0 to 29, drawing one to three dots for 10 frames each after the centered
		// text.
		dotFrame %= 30;
		drawStringById(id, gg, 120, 148, Graphics.VCENTER | Graphics.HCENTER);
    	int x = 120 + maxLineWidth / 2;
    	for (int i = 0; i <= dotFrame / 10; i++) {
    		drawText(".", gg, x, 148, Graphics.VCENTER | Graphics.LEFT);
    		// maxLineWidth now holds the width of the dot just drawn, so each dot follows the
    		// previous one.
    		x += maxLineWidth;
    	}
    	dotFrame++;
	}
	
	final private static void drawHint(Graphics g) {
        // Draws the title hint placed by layoutHint, in white font on a red box.
        if (showInput) {
			g.setColor(0xff0000);
            g.fillRect(boxX, boxY, boxWidth, boxHeight);
			drawStringById(titleId, g, 120, boxY - 1, Graphics.HCENTER | Graphics.TOP);
        }
	}
}
