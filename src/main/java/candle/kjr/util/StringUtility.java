/*
 * Shortens display labels to a maximum width by inserting an ellipsis, and supplies the
 * edit-distance, first-difference and string-hashing helpers that this logic and other callers
 * use. The default width comes from a system property read once in the static initializer and kept
 * in a static field that the overloads without a width fall back to. The array form of truncate
 * compares every overlong label with the first overlong one and, when their prefixes are too
 * alike, keeps the region where they differ instead of only the start. The location-based
 * overloads cut at the end, the start or the middle, and swap start and end under a right-to-left
 * default locale.
 */
package candle.kjr.util;

import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import java.awt.ComponentOrientation;
import java.io.UnsupportedEncodingException;
import java.util.Locale;

/**************************************************************************
 ***
 *** DESCRIPTION:    StringUtility.java - Utilities for dealing with Strings
  
 ****/

public class StringUtility {
	// -- CONSTANTS ------------------------------------------------------------------------
	private static final String copyright =
		"Licensed Materials-Property of Example Ltd\n" +
		"5724-C04\n" +
		"Copyright Example Ltd 1998,2013 All Rights Reserved\n" +
		"US Govt Users Restricted Rights-Use,duplication or\n" +
		"disclosure restricted by GSA ADP Schedule Contract w/Example Ltd";
	public static final String NEWLINE = System.getProperty("line.separator");
	
	/**
	 * Fixed once at class load from the default locale, so a later change of the default locale
	 * does not change which end truncate(int, String, int) cuts.
	 */
	public static final ComponentOrientation orientation = 
	   ComponentOrientation.getOrientation(Locale.getDefault());
	
	/**
	 * These are the only location codes truncate(int, String, int) accepts; any other value raises
	 * IllegalArgumentException.
	 */
	public static final int TRUNCATE_TRAILING  = 0;
	public static final int TRUNCATE_LEADING   = 1;
	public static final int TRUNCATE_MIDDLE    = 2;		   
	
	/**
	 * The static initializer parses this property and accepts it only when it lies in
	 * MIN_LABEL_LENGTH to MAX_LABEL_LENGTH.
	 */
	public static final String MAX_LABEL_LENGTH_PROP = new String("cnp.view.maxLabelSize");
	public static final int DEFAULT_LABEL_LENGTH = 48;	  // default maximum length of a label
	public static final int MIN_LABEL_LENGTH = 0;		  // minimum length of a label
	public static final int MAX_LABEL_LENGTH = 256;	      // upper bound of a configurable label length
	public static final String ELLIPSIS_STR = "...";
	public static final int ELLIPSIS_LENGTH = ELLIPSIS_STR.length();
	/**
	 * The fraction of the compared prefix that must differ, by edit distance, before two long
	 * labels count as distinct enough for a plain trailing cut.
	 */
	private static final double DEFAULT_SIMILARITY_FACTOR = 0.20;
	// =========================================================================================
	
	private static int _maxLabelLength = DEFAULT_LABEL_LENGTH;

/**
 * Equals DEFAULT_LABEL_LENGTH unless the property held a valid value when the class loaded.
 */
public static int getMaxLabelLength() {
	return _maxLabelLength;
}
	
	static Unit unit = null;
	static
	{
		unit = new Unit("StringUtility", "candle.kjr.util","1.12");
		// A missing, non-numeric or out-of-range value leaves the width at 48; for example "300"
		// is ignored because it exceeds 256, while "0" is accepted and makes truncate(String) and
		// truncate(String[]) return their input unchanged.
		String maxLabelSize = System.getProperty(MAX_LABEL_LENGTH_PROP);
		if (maxLabelSize != null) {
			
			Integer maxLabelLength = null;
			try { maxLabelLength = Integer.valueOf(maxLabelSize); }
			catch (NumberFormatException nfe) {} // invalid values keep the default length
			
			if (maxLabelLength != null &&
				maxLabelLength.intValue()>= MIN_LABEL_LENGTH &&
				maxLabelLength.intValue()<= MAX_LABEL_LENGTH) {
				
				_maxLabelLength = maxLabelLength.intValue();
			}
		}
	}

	/**
	  * Truncates an array of Strings to variable length
	  */
	public static String[] truncate(String[] fullStrings, int maxLabelLength, double similarity_factor)
	{
		// Each overlong entry is compared with the first overlong entry; that first entry is only
		// written once a second candidate decides how it is cut, or after the loop if it stays
		// alone.
		Function fn = unit.entry(entryOf.Public, "truncate(String[],int,double)");
		if(fullStrings == null) {
			throw new NullPointerException(); 
		}
		if(maxLabelLength<0 || maxLabelLength>MAX_LABEL_LENGTH) {
			throw new IllegalArgumentException(Integer.toString(maxLabelLength)); 
		}
		if(similarity_factor<0 || similarity_factor>1) {
			throw new IllegalArgumentException(Double.toString(similarity_factor)); 
		}
		// A width of 0 returns the input array itself rather than a new array.
		if (maxLabelLength < 1) {
			return fullStrings; //don't change the strings at all.
		}		
		
		String[] truncated = new String[fullStrings.length];
		
		// Check to make sure the max label length allows for truncation
		if(maxLabelLength<=ELLIPSIS_LENGTH) {
			
			// With widths 1 to 3 every entry, short and null ones included, becomes that many
			// dots; width 2 gives "..".
			for(int i=0; i<fullStrings.length; i++) {
				truncated[i] = ELLIPSIS_STR.substring(0,maxLabelLength);
			}
		}
		else {
			
			// cntShort counts overlong entries, and firstCandidateIsProcessed records whether the
			// first overlong entry has been written into truncated.
			int cntShort = 0;
			int indexFirstCandidate = -1;
			boolean firstCandidateIsProcessed = false;
			for(int i=0; i<fullStrings.length; i++) {
				
				String fullString = fullStrings[i];
				String check = null;
				// Null entries and entries no longer than the width are copied unchanged in the
				// else branch.
				if(fullString!=null && fullString.length()>maxLabelLength) {
					
					cntShort++;
					if(indexFirstCandidate<0) {
						indexFirstCandidate = i;
					}
					else {
						// Only the first width minus 3 characters are compared, the part a
						// trailing cut keeps; at width 10 that is 7 characters, so a distance of 2
						// gives 2/7 ≈ 0.29, at least the default 0.20, and both labels get a plain
						// trailing cut, while a distance of 1 gives 0.14 and takes the
						// difference-aware branch.
						String firstCheck = fullStrings[indexFirstCandidate].substring(0,maxLabelLength-ELLIPSIS_LENGTH);
						check = fullString.substring(0,maxLabelLength-ELLIPSIS_LENGTH);
						if((double)getLevenshteinDistance(firstCheck,check) / (maxLabelLength-ELLIPSIS_LENGTH) >= similarity_factor) {
							truncated[i] = truncate(fullString,maxLabelLength);
							// The first candidate is cut by the rule chosen at its first
							// comparison and is not rewritten by later ones.
							if(!firstCandidateIsProcessed) {
								truncated[indexFirstCandidate] = truncate(fullStrings[indexFirstCandidate],maxLabelLength);
								firstCandidateIsProcessed = true;
							}
						}
						else {
							// Alike prefixes would make trailing cuts look the same, so the
							// current string is split into thirds by its own length and its middle
							// and last thirds are compared with the same ranges of the first
							// candidate; the range with more edits decides whether the
							// first-difference search starts at one third or at two thirds, and a
							// tie picks two thirds.
							int divisor = fullString.length()/3;
							int levenshtein_middle = 0;
							int levenshtein_tail = 0;
							// These guards skip a range the first candidate does not reach,
							// leaving that distance at 0.
							if(fullStrings[indexFirstCandidate].length()>=divisor*2) {
								levenshtein_middle = getLevenshteinDistance((fullStrings[indexFirstCandidate].substring(divisor,divisor*2)),fullString.substring(divisor,divisor*2));
							}
							if(fullStrings[indexFirstCandidate].length()>divisor*2) {
								levenshtein_tail = getLevenshteinDistance((fullStrings[indexFirstCandidate].substring(divisor*2,fullStrings[indexFirstCandidate].length())),fullString.substring(divisor*2,fullString.length()));
							}
							// indexDiff stays -1 when the strings match from the search start on,
							// and then a plain trailing cut is used.
							int indexDiff = -1;
							if(levenshtein_middle > levenshtein_tail) {
								indexDiff = indexOfFirstDiff(fullStrings[indexFirstCandidate],fullString,divisor);
							}
							else {
								indexDiff = indexOfFirstDiff(fullStrings[indexFirstCandidate],fullString,divisor*2);
							}
							truncated[i] = (indexDiff>0) ? truncate(fullString,maxLabelLength,indexDiff) : truncate(fullString,maxLabelLength);
							
							if(!firstCandidateIsProcessed) {
								// The first candidate gets the difference-aware cut only when the
								// difference index lies inside it; otherwise it gets a plain
								// trailing cut.
								if(0<indexDiff && indexDiff<fullStrings[indexFirstCandidate].length()) {
									truncated[indexFirstCandidate] = truncate(fullStrings[indexFirstCandidate],maxLabelLength,indexDiff);
								}
								else {
									truncated[indexFirstCandidate] = truncate(fullStrings[indexFirstCandidate],maxLabelLength);
								}
								firstCandidateIsProcessed = true;
							}
						}
					}
				}
				else {
					
					truncated[i] = fullString;
				}
				
				// Detail tracing logs every label before and after, including those left
				// unchanged.
				if(fn.isTracing(classOf.Detail)) {
					fn.print("label before being truncated: "+ fullString);
					fn.print("label after being truncated: "+ truncated[i]);
				}
			}
			// A lone overlong entry is never compared with anything, so it receives a plain
			// trailing cut here.
			if(cntShort==1 && !firstCandidateIsProcessed && indexFirstCandidate>=0) {
				truncated[indexFirstCandidate] = truncate(fullStrings[indexFirstCandidate],maxLabelLength);
			}
		}
		return (String[])fn.exitFunction(truncated);
	}
	
	/**
	 * Uses the default similarity factor of 0.20.
	 */
	public static String[] truncate(String[] fullStrings, int maxLabelLength) {
		return truncate(fullStrings, maxLabelLength, DEFAULT_SIMILARITY_FACTOR);
	}
	
	/**
	 * Uses the width read from the system property at class load.
	 */
	public static String[] truncate(String[] fullStrings) {
		return truncate(fullStrings, _maxLabelLength, DEFAULT_SIMILARITY_FACTOR);
	}

	/**
	  * Truncates a String to variable length
	  */
	public static String truncate(String fullString, int maxLabelLength) {
		
		if(fullString==null) {
			throw new NullPointerException(); 
		}
		
		// NO work if maxLabelLength is disabled
		if (maxLabelLength == 0) {
			return fullString;
		}
		
		// Truncate String
		String truncated;
		// A longer string keeps width minus 3 characters plus "...", so "abcdefghij" at width 8
		// becomes "abcde..."; widths 1 to 3 give only dots.
		if(fullString.length()>maxLabelLength) {
			truncated = (maxLabelLength <= ELLIPSIS_LENGTH) ? ELLIPSIS_STR.substring(0,maxLabelLength)   // as truncate(location, ...) does
			            : fullString.substring(0,maxLabelLength-ELLIPSIS_LENGTH) + ELLIPSIS_STR;
		}
		else {
			truncated = fullString;
		}
		
		return truncated;
	}

	/**
	 * Uses the configured default width.
	 */
	public static String truncate(String s) {
		return truncate(s,_maxLabelLength);
	}
	
	/**
	  * Truncates a String to variable length
	  */
	public static String truncate(String fullString, int maxLabelLength, int indexOfFirstDiff) {
		
		if(fullString==null) {
			throw new NullPointerException(); 
		}
		// indexOfFirstDiff may equal the length, which leaves an empty differing part.
		if(indexOfFirstDiff<0 || indexOfFirstDiff>fullString.length()) {
			throw new IllegalArgumentException(Integer.toString(indexOfFirstDiff)); 
		}
		if(maxLabelLength<0 || maxLabelLength>MAX_LABEL_LENGTH) {
			throw new IllegalArgumentException(Integer.toString(maxLabelLength)); 
		}
		
		// NO work if maxLabelLength is disabled
		if (maxLabelLength == 0) {
			return fullString;
		}

		// Truncate String
		String truncated;
		if(fullString.length()>maxLabelLength) {
			
			StringBuffer buffer = new StringBuffer();
			// For widths above 3 the result keeps the first third of the width, then "...", then
			// text around indexOfFirstDiff, and comes out exactly maxLabelLength characters long.
			int divisor = maxLabelLength/3;
			// If the head, one ellipsis and everything from indexOfFirstDiff on exceed the width,
			// the tail must itself be cut; widths below divisor + 7 leave no room for two ellipses
			// and one tail character, so they fall back to a plain trailing cut.
			if( (divisor + ELLIPSIS_LENGTH + (fullString.length() - indexOfFirstDiff)) > maxLabelLength) {
				// The portion starting with indexOfFirstDiff is large
				if(maxLabelLength < (divisor + (ELLIPSIS_LENGTH*2) + 1)) {
					// Even the initial portion is large - use default
					buffer.append(truncate(fullString,maxLabelLength));
				}
				else {
					buffer.append(fullString.substring(0,divisor)).append(ELLIPSIS_STR);
					// At width 48 (divisor 16) the buffer already holds 19 characters, so 48 - (19
					// + 3) = 26 characters from indexOfFirstDiff are kept before the closing
					// "...", giving exactly 48.
					int endOfSubstring = indexOfFirstDiff + (maxLabelLength-(buffer.length()+ELLIPSIS_LENGTH));
					buffer.append(fullString.substring(indexOfFirstDiff,endOfSubstring)).append(ELLIPSIS_STR);
				}
			}
			else {
				// The substring starting with indexOfFirstDiff
				// fits next to the initial portion
				buffer.append(fullString.substring(0,divisor)).append(ELLIPSIS_STR);
				// When the whole tail fits with room to spare, the copy starts earlier so the
				// result fills the width: a 60-character string at width 48 with indexOfFirstDiff
				// 50 has a 10-character tail, so copying starts at 50 - (48 - 29) = 31 and 29
				// characters follow the 19-character head.
				if( (buffer.length() + (fullString.length() - indexOfFirstDiff)) < maxLabelLength) {
					// Fill the remaining room with characters preceding indexOfFirstDiff
					int startOfSubstring = indexOfFirstDiff - (maxLabelLength - (buffer.length() + (fullString.length() - indexOfFirstDiff)));
					buffer.append(fullString.substring(startOfSubstring,fullString.length()));
				}
				else {
					buffer.append(fullString.substring(indexOfFirstDiff,fullString.length()));
				}
			}
			
			truncated = buffer.toString();
		}
		else {
			truncated = fullString;
		}
		return truncated;
	}
	
	/**
	  * Returns index of the first difference between two Strings
	  */
	public static int indexOfFirstDiff(String s1, String s2) {
		// Compares from index 0.
		return indexOfFirstDiff(s1,s2,0);
	}
	/**
	  * Returns index of the first difference between two Strings after
	  * skipping a prefix of a particular length
	  */
	public static int indexOfFirstDiff(String s1, String s2, int startIndex) {
		
		if(s1==null || s2==null) {
			throw new NullPointerException(); 
		}
		String longer;
		String shorter;
		// Only positions from startIndex on are compared, and running past the end of the shorter
		// string counts as a difference, so ("ab", "abc") and ("abc", "abd") both give 2.
		if (s1.length() > s2.length()) {
			longer = s1;
			shorter = s2;
		} else {
			longer = s2;
			shorter = s1;
		}

		for (int c = startIndex; c < longer.length(); c++) {
			if (c >= shorter.length() || shorter.charAt(c) != longer.charAt(c)) {
				return c;
			}
		}
		// -1 means the strings are equal from startIndex on, or startIndex is at or beyond the end
		// of the longer string.
		return -1;
	}

	/**
	  * Returns Levenshtein distance between two Strings
	  */
	public static int getLevenshteinDistance(String s1, String s2)
	{
		if(s1==null || s2==null) {
			throw new NullPointerException(); 
		}
		int n = s1.length();
		int m = s2.length();
	   
		// An empty string is as far from the other as the other is long.
		if (n == 0) return m;  
		if (m == 0) return n;

		// d[i][j] holds the distance between the first i characters of s1 and the first j of s2,
		// so memory grows with the product of the two lengths; row 0 and column 0 hold the cost of
		// building a prefix from nothing.
		int[][] d   = new int[n+1][m+1];
		int   i    = 0;
		int   j    = 0;
		char  s_i  = ' ';
		char  t_j  = ' ';
		int   cost = 0;
	   
		
		for (i = 0; i <= n; i++) {
			d[i][0] = i;
		}
	  
		for (j = 0; j <= m; j++) {
			d[0][j] = j;
		}
	  
		for (i = 1; i <= n; i++) {
			s_i = s1.charAt (i - 1);

			for (j = 1; j <= m; j++) {
				t_j = s2.charAt (j-1);
				cost = (s_i == t_j) ? 0 : 1;

				// Takes the cheapest of deletion, insertion, and substitution or match, each
				// costing 1; "kitten" and "sitting" end at 3.
				d[i][j]  = Math.min (Math.min (d[i-1][j]+1,d[i][j-1]+1),d[i-1][j-1]+cost);
			}
		}
	   
		return d[n][m];
	}
	
	/**
	  * Encodes an array of Strings into an int value using a hashing algorithm.
	  */
	 public static int stringToInteger(String[] source) {

		Function fn = unit.entry(entryOf.Public, "stringToInteger(String[])");
		int id = 0;
		// A null or empty array hashes to 0.
		if (source != null && source.length > 0) {
			StringBuffer buffer = new StringBuffer();
			for (int i = 0; i < source.length; i++) {
				// Entries are trimmed and joined with no separator, so {"ab","c"} and {"a","bc"}
				// give the same value.
				if (source[i].length() > 0) buffer.append(source[i].trim());
			}
			id = stringToInteger(buffer.toString());
		}
		return fn.exitFunction(id);
	 }
	
	/**
	  * Encodes a String into an int value using a hashing algorithm.
	  */
	 public static int stringToInteger(String s) {

		Function fn = unit.entry(entryOf.Public, "stringToInteger(String)");
		int id = 0;
		// Null and empty strings give 0; otherwise the UTF-8 bytes are mixed into a 64-bit key and
		// only its low 32 bits are returned.
		if (s != null && s.length() > 0) {
		   byte[] ascii = null;

		   try { ascii = s.getBytes("UTF-8"); }
		   catch (UnsupportedEncodingException e) {
			  if (fn.isTracing(classOf.Error)) {
				 fn.print("Unable to encode a String into a UTF-8 byte sequence: " + e.toString());
				 fn.print("Returning default result of zero for input string: " + s);
			  }
			  return fn.exitFunction(id);
		   }

		   long key = 0xAAAAAAAA;
		   for (int i=0; i<ascii.length; ++i) {
			  // Java bytes are signed, so byte values above 127 enter the mix as negative numbers.
			  long val = (long)ascii[i];
			  // The condition holds for even positions, so even and odd bytes use different
			  // shift-and-xor steps.
			  if (((i%2) & 1) == 0) key ^= (key << 7) ^ (val * (key >> 3));
			  else                  key ^= ~(((key << 11) + val) ^ (key >> 5));
		   }

		   // A key outside int range keeps only its low 32 bits, as the cast in the first branch
		   // does.
		   if (key >= Integer.MIN_VALUE && key <= Integer.MAX_VALUE) id = (int)key;
		   else                                                      id = new Long(key).intValue();
		}
		return fn.exitFunction(id);
	 }

	/**
	  * Truncates a String to variable length possibly truncating from any location.
	  */
	public static String truncate(int location, String fullString) {
		// Uses the configured default width.
		return truncate(location, fullString, _maxLabelLength);
	}
	
	/**
	  * Truncates a String to variable length possibly truncating from any location.
	  */
	public static String truncate(int location, String fullString, int maxLabelLength) {
		if(location!=TRUNCATE_TRAILING && location!=TRUNCATE_LEADING && location!=TRUNCATE_MIDDLE) {
			throw new IllegalArgumentException(); 
		}
		if(fullString==null) {
			throw new NullPointerException(); 
		}
		
		// Unlike truncate(String, int), a width of 0 yields an empty string here, and a negative
		// width leaves the string as it is.
		if (maxLabelLength < 0) return fullString;
		if (maxLabelLength == 0) return "";
		// Widths 1 to 3 return only dots even when the string is shorter than the width.
		if (maxLabelLength <= ELLIPSIS_LENGTH) return ELLIPSIS_STR.substring(0,maxLabelLength);
		
		String truncated = fullString;
		int orgLength = fullString.length();
		if (orgLength > maxLabelLength) {
			// RTL - switch start and end
			if(!orientation.isLeftToRight()) {
				// Under a right-to-left default locale leading and trailing swap, while middle
				// stays as it is.
				location = (location==TRUNCATE_TRAILING) ? TRUNCATE_LEADING : ((location==TRUNCATE_LEADING) ? TRUNCATE_TRAILING : location);
			}

			switch (location) {
				case TRUNCATE_TRAILING:
					// "abcdefghijkl" at width 8 gives "abcde...".
					truncated = fullString.substring(0, maxLabelLength - ELLIPSIS_LENGTH)+ELLIPSIS_STR;
					break;
				
				case TRUNCATE_LEADING:
					// The same string at width 8 gives "...hijkl".
					truncated = ELLIPSIS_STR + fullString.substring(orgLength-maxLabelLength+ELLIPSIS_LENGTH, orgLength);
					break;
				
				// The head gets half the room after the ellipsis, rounded down, and the tail the
				// rest, so at width 8 "abcdefghijkl" becomes "ab...jkl"; at width 4 the head is
				// raised to one character and "a..." leaves no room for a tail.
				case TRUNCATE_MIDDLE: {
					// Half of the room left after the ellipsis, rounded down
					int halfOfMaxLabelLength = (maxLabelLength - ELLIPSIS_LENGTH) / 2;
					// Keep at least one leading character
					if (halfOfMaxLabelLength <= 0) halfOfMaxLabelLength = 1;
                    StringBuffer buffer = new StringBuffer(fullString.substring(0, halfOfMaxLabelLength));
                    buffer.append(ELLIPSIS_STR);
					if (buffer.length()<maxLabelLength) {
						int remainLength = maxLabelLength - buffer.length();
						if (remainLength > 0 && remainLength <= orgLength) {
							int remainStart = orgLength - remainLength;
                            buffer.append(fullString.substring(remainStart, orgLength));
						}
                    }
                    truncated = buffer.toString();
				} break;
			}
		}
		return truncated;
	}
	
	/**
	 * The truncateLeading, truncateTrailing and truncateMiddle overloads only pick a location code
	 * and, when no width is given, use the configured default.
	 */
	public static String truncateLeading(String s) {
		return truncateLeading(s,_maxLabelLength);
	}
	
	public static String truncateLeading(String s, int maxLength) {
		return truncate(TRUNCATE_LEADING,s,maxLength);
	}

	public static String truncateTrailing(String s) {
		return truncateTrailing(s,_maxLabelLength);
	}
	
	public static String truncateTrailing(String s, int maxLength) {
		return truncate(TRUNCATE_TRAILING,s,maxLength);
	}

	public static String truncateMiddle(String s) {
		return truncateMiddle(s,_maxLabelLength);
	}
	
	public static String truncateMiddle(String s, int maxLength) {
		return truncate(TRUNCATE_MIDDLE,s,maxLength);
	}
	
	/**
	 * With arguments, truncates them as one group at the configured width and prints each pair.
	 */
	public static void main(String[] args) {

		String[] tests = null;

		if(args!=null && args.length>0) {

			tests = args;
			System.out.println("truncating to length=" + _maxLabelLength);

			String[] results = truncate(tests);
			for(int i=0; i<results.length; i++) {
				
				System.out.println("full string: " + tests[i]);
				System.out.println("truncation:  " + results[i]);
				System.out.println();
			}
		}
		else {
			
			// Set 0 is empty and is skipped because the loop starts at 1.
			int numTests = 4;
			String[][] testSets = new String[numTests][];
			testSets[0] = new String[]{ };
			testSets[1] = new String[]{
				"ITM_KAA_EVENT_THROUGHPUT",
				"ITM_KAA_AVAILABILITY",
				"ANOTHER_EXCESSIVELY_LONG_EVENT_CLASS_NAME_CONTAINING_MAX_CHARACTERS",
				"ANOTHER_EXCESSIVELY_LONG_EVENT_CLASS_NAME_C_CONTAINING_MAX_CHARACTERS",
				"ANOTHER_EXCESSIVELY_LONG_EVENT_CLASS_NAME_J_CONTAINING_MAX_CHARACTERS",
				"ANOTHER_EXCESSIVELY_LONG_EVENT_CLASS_NAME_AJ_CONTAINING_MAX_CHARACTERS"
			};
			testSets[2] = new String[]{
				"/build7/stage/tmv610k2/taphelp/knt/historical_aggregate_availability.htm",
				"/build7/stage/tmv610k2/taphelp/knt/historical_summarization_availability_daily.htm",
				"/build7/stage/tmv610k2/taphelp/knt/historical_summarization_availability_weekly.htm",
				"/build7/stage/tmv610k2/taphelp/knt/historical_summarization_capacity.htm",
				"/build7/stage/tmv610k2/taphelp/knt/historical_summarized_availability_hourly.htm",
				"/build7/stage/tmv610k2/taphelp/knt/historical_summarized_capacity_daily.htm",
				"/build7/stage/tmv610k2/taphelp/knt/historical_summarized_capacity_hourly.htm",
				"/build7/stage/tmv610k2/taphelp/knt/historical_summarized_capacity_weekly.htm",
				"/build7/stage/tmv610k2/taphelp/knt/historical_summarized_performance.htm",
				"/build7/stage/tmv610k2/taphelp/knt/historical_summarized_performance_daily.htm",
				"/build7/stage/tmv610k2/taphelp/knt/historical_summarized_performance_hourly.htm",
				"/build7/stage/tmv610k2/taphelp/knt/historical_summarized_performance_weekly.htm",
			};
			testSets[3] = new String[]{
				"http://news.yahoo.com/s/afp/20060801/wl_mideast_afp/mideastconflicteudiplomacyceasefire_060801150808;_ylt=AlUKAvwCz1UpNC2xW6HPV2YUvioA;_ylu=X3oDMTBiMW04NW9mBHNlYwMlJVRPUCUl",
				"http://news.yahoo.com/i/721;_ylt=An2LLvJ.lByWLmrHNLWV3N6bOrgF;_ylu=X3oDMTA2NWJlcmlsBHNlYwN0bg--",
				"http://news.yahoo.com/s/ap/20060801/ap_on_re_mi_ea/iran_nuclear;_ylt=AuO3sjJlU5eJUC9OagUcFHdvaA8F;_ylu=X3oDMTA2Z2szazkxBHNlYwN0bQ--",
				"http://news.yahoo.com/fc?cid=34&tmpl=fc&in=World&cat=Mideast_Conflict",
				"http://news.yahoo.com/s/ap/20060801/ap_on_re_mi_ea/lebanon_israel_656;_ylt=AvlVyevkgog6NlPJlIRTwG8UvioA;_ylu=X3oDMTBiMW04NW9mBHNlYwMlJVRPUCUl",
				"http://news.bbc.co.uk/2/hi/middle_east/5233842.stm",
				"http://www.nytimes.com/2006/08/01/world/middleeast/01mideast.html?th&emc=th"
			};
			
			for(int testIdx=1; testIdx<numTests; testIdx++) {
				
				System.out.println("running test #" + testIdx);
				tests = testSets[testIdx];
				// With the property set, only the configured width is tried; otherwise every width
				// from 0 to 48 is swept.
				if (System.getProperty("cnp.view.maxLabelSize") != null) {
				
					System.out.println("truncating to length=" + _maxLabelLength);

					String[] results = truncate(tests);
					for(int i=0; i<results.length; i++) {
						
						System.out.println("full string: " + tests[i]);
						System.out.println("truncation:  " + results[i]);
						System.out.println();
					}
				}
				else {
					for (int length = MIN_LABEL_LENGTH; length <= DEFAULT_LABEL_LENGTH; length++) {

						System.out.println("truncating to length=" + length);

						String[] results = truncate(tests, length);
						for(int i=0; i<results.length; i++) {

							System.out.println("full string: " + tests[i]);
							System.out.println("truncation:  " + results[i]);
							// Any overlong input whose result is not exactly the target width
							// stops the run with a RuntimeException; width 0 is exempt because it
							// leaves strings unchanged.
							if (length!=0 &&
								tests[i] != null &&
								tests[i].length() > length &&
								results[i] != null &&
								results[i].length() != length)
								throw new RuntimeException("test failed, full string=" + tests[i] + ", truncation=" + results[i]);
							System.out.println();
						}
					}
					System.out.println();
				}
			}
			System.out.println();
		}
	}
}
