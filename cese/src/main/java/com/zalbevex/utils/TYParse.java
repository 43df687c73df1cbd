package com.zalbevex.utils;

import java.awt.Point;
import java.util.Vector;

/**
 This class performs expression parsing by repeatedly reducing a list of tokens.
 It can be used by a GUI application to implement calculator function or
 expression or equation evaluation functions.
 **********************************************************************/
public class TYParse  {

/**
 * Scan cursor shared by getName, getNumb and parseIt; getNext reports it, including the position
 * recorded when a reduction fails.
 */
private int   next = 0;
private Vector tokenCodes, tokenValues;
private Vector varNames  = new Vector(4, 2);
private Vector varValues = new Vector(4, 2);

/**
 * Entries are tried in order with startsWith, so "log10" and "alog10" must stay before "log" and
 * "alog".
 */
private static final String functionNames[] = 
	  {"+", "-", "*", "/", "^", "(", ")", "[", "]", "{", "}", "sin",
	   "cos", "tan", "asin", "acos", "atan", "abs", "sqrt", "root",
	   "log10", "log", "exp", "alog10",
	   "alog", "int", "nint"};

/**
 * Parallel to functionNames: 1 '+', 2 '-', 3 '*', 4 '/', 5 '^', 6 any opening bracket, 7 any
 * closing bracket, 8 and up functions; numbers use 0. "root" shares 15 with sqrt, "alog" shares 16
 * with exp.
 */
private static final int functionCodes[] = 
	  { 1, 2, 3, 4, 5, 6, 7, 6, 7, 6, 7, 8, 9, 10, 11, 12,
	   13, 14, 15, 15, 19, 17, 16, 18, 16, 20, 21};

/** initial TYParse by adding some useful variables */
public TYParse() {
	// Names match ignoring case, so "E" and "PI" also resolve.
	addVar("e" ,   Math.E);
	addVar("pi" , Math.PI);
	}

/**
 Store a new token in an internal table, along with the position of the
 last character of the token in the original input string.

 @param  tyCode  The integer code for this token
 @param  tyVal   value for this token, if it is a number type
 @param  tyNext  position of the last character of this token in the parsed string
 @see    TYParse */
private void addTok(int tyCode, double tyVal, int tyNext) {
	// x holds the code, plus 32 once the token is a computed subtotal; y holds the end position
	// used to report errors.
	tokenCodes.addElement (new Point  (tyCode, tyNext));
	tokenValues.addElement(new Double (tyVal));
	}

/**
 Insert into a permanent internal table a new double variable,
 supplying its name and value.  TYParse retains these known
 variables for each of its parsing operations.

 @param aName  The String name of the variable
 @param value  The value of the variable
 @see   #getValue
 @see   #getVarN
 @see   #getVarV
 @see   #setVarV
 @see   #TYParse
******************************************************************/
private void addVar(String aName, double value) {
	varNames. addElement(aName);
	varValues.addElement(new Double(value));
	}

public String getList() {
	String aList = "";
	// Sorting is in place, so later table indices follow the new order.
	sortVar();
	for (int i = 0; i < varNames.size(); i++)
		aList += getVarN(i) + " = " + getVarV(i) + "\n";
	return(aList);
	}

/**
 Scan the String, starting at the given position, for text that looks like
 a variable name: a letter followed by letters or digits.
 Return all text characters as a String.
 @return the name of the recognized variable
 @see getNext  
 *****************************************************************/
private String getName(String aString, int start) {
	char aChar;
	String aName = "";
	boolean found = false;
	int len;

	len  = aString.length();
	next = start;
	while (next < len) {
		aChar = aString.charAt(next);
		// A name must start with a letter; digits count only after one, so "x2" is a name but "2x"
		// gives an empty string.
		if (Character.isLetter(aChar)) {
			aName += aChar;
			found = true;
			}
		else if (Character.isDigit(aChar) && found) {
			aName += aChar;
			}
		else break;
		next++;
		}
	return(aName);
	}

public int getNext() { return(next); }

/** 
Parse a number from the beginning of the string.

@return the value of the parsed number
@see   #getNumb */
public double getNumb(String aString) { return(getNumb(aString, 0)); }

/**
 Scan an input string, starting at the given position, for text that looks
 like a number.
 <p>Valid number formats include:
 <pre>
                                  like
    [sign] [digits] [.[digits]][ E [sign] digits]  "+12.34e-5"
    [sign]  .digits  [ E [sign] digits]             "-.678e9"
</pre>
 @param   aString    input string for the process to parse
 @return their values as doubles
 @see     getNext */
private double getNumb(String aString, int start) {
	int    j, len, sign, eSign;
	int    wh = 0, mark = 0;
	int    e = 0, ee = 0;
	double value = 0.0, divr = 0.0, eval = 0;
	boolean skip, first, dec;
	char   aChar;

	// first is set again after the exponent letter so the exponent may carry its own sign.
	skip = first = dec = true;
	sign = eSign = 1;
	len = aString.length();
	next = start;
	while (next < len) {
		aChar = aString.charAt(next);
		if (skip) {
			if (Character.isWhitespace(aChar)) {
				next++;
				continue;
				}
			skip = false;
			}
		if (first) {
			first = false;
			if (aChar == '+') {
				next++;
				continue;
				}
			if (aChar == '-') {
				if (ee > 0) eSign = -1;
				else sign = -1;
				next++;
				continue;
				}
			}
		j = Character.digit(aChar, 10);
		if (j >= 0)  {
			if (ee > 0) {
				eval  =  eval * 10.0 + j;
				ee++;
				}
			else {
				// divr stays 0 until a decimal point, then gains a factor of 10 per fraction
				// digit: "12.34" gives value 1234 and divr 100, so 12.34.
				value = value * 10.0 + j;
				divr = divr * 10.0;
				wh++;
				e++;
				}
			}
		else if (dec && (aChar == '.' || aChar == ',')) {
			// A comma is accepted as the decimal point as well as '.'.
			dec = false;
			divr = 1.0;
			}
		else if (e > 0 && (aChar == 'E' || aChar == 'D' ||
								 aChar == 'e' || aChar == 'd')) {
			// Reached only after a mantissa digit; 'D' and 'd' are exponent markers too. Clearing
			// e makes a second marker end the number.
			e = 0;
			dec = false;
			ee = 1;
			first = true;
			mark = next;
			}
		else  break;
		next++;
		}
	// Without a mantissa digit nothing is consumed: next returns to start and 0 is returned, so a
	// lone sign is not a number. Without an exponent digit the number ends before its marker, so
	// "2e" is 2 times e.
	if (wh > 0) {
		if (ee == 1) next = mark;
		value = sign * value;
		if (divr != 0.0) value /= divr;
		if (ee > 0) value *= Math.pow(10.0, eSign * eval);
	} else next = start;		// did not find word
	return(value);
	}

/** Internal function to translate an operator or function code to an integer
		for the associated token Point at position i
@return an operator's priority code
@see   #addTok  */
private int getTokC(int i) {
	// The low five bits are the code; bit 32 is the subtotal flag.
	return( ((Point) tokenCodes.elementAt(i)).x & 31);
	}

/** Internal function to return the position in the parsed string
		of the associated token at position i
@return the string position of the token
@see   #addTok  */
private int getTokL(int i) {
	return( ((Point) tokenCodes.elementAt(i)).y);
	}

/**
 Internal function to test whether ith token is a subtotal generated
 by the parser.

 @param  i  index to the position of the token
 @see    TYParse
 @see    #addTok
 @see    #setTokS   */
private boolean getTokS(int i) {
	return(  ((Point) tokenCodes.elementAt(i)).x > 31  );
	}

/**
 Internal function for translating a token's coded value to a actual float.

 @param  i  index to the position of the token
 @see    TYParse
 @see    #addTok
 @see    #getTokC
 @see    #getTokS
 @see    #getTokV  */
private double getTokV(int i) {
	return( ((Double) tokenValues.elementAt(i)).doubleValue() );
	}

/**
 The main computational routine.  Call this to parse through an equation like
 a formula on a calculator, paying attention to required  operator priority
 and the use of stored variables.
 <p>
 The input is transliterated into a list of tokens that carry numerical
 values and coded Strings.  Then the sequence is sorted through according
 to a priority list, to direct how and in what order the operations should
 be performed, and at the end they should reduce to a single value.  If
 they don't, then an invalid equation has been presented, and zero results.
 If the equation contains a valid variable name to the left of the = sign, that
 result is also saved as a variable in it's own right.  And the position of
 the next character needing to be parsed is always known when getNext() is
 called.

 @return  the floating point value of the interpreted equation
 @see     TYParse
 @see     #addTok  */
public double getValue(String anEquation) {
	int index, i, exprStart, aPos = 0, bPos = 0, cPos, dPos, pos = 0;
	int len, nIndex, tokType;
	boolean needTok;
	double aVal, bVal, result;
	double cVal = 0, pi = Math.PI, r2d = 180.0/pi, d2r = pi/180.0;

	next   = 0;
	len    = anEquation.length();
	// exprStart is 0 without '=', otherwise the index just past the first '='; parsing starts
	// there. An '=' as the last character gives 0.
	exprStart = anEquation.indexOf("=") + 1;
	if (exprStart == len)   return(0.0);
	parseIt(anEquation, exprStart);
	// An empty token list, or a scan stopped early on an unknown character, yields 0.
	if (tokenCodes.size() == 0 || next < len) {
		return(0.0);
		}
	// reduce the token list until a single value is left
	while (tokenCodes.size() > 1) {
		// Each pass performs one reduction and restarts, in this order: unary signs, bracketed
		// single values, functions, powers, products and quotients, then sums.
		i = 0;
		needTok = false;
		while (!needTok) {
			aPos = indexOf(1, 0, -1, i);  // '+' or '-' followed by a number
			bPos = indexOf(2, 0, -1, i);
			if (aPos < 0)  aPos = len;
			if (bPos < 0)  bPos = len;
			pos = Math.min(bPos, aPos);
			if (pos == len)  // not found either
				break;
			if (pos == 0)  // leading sign is unary
				needTok = true;
			else {
				index = getTokC(pos - 1);
				if (index != 0 && index != 7)  // sign follows an operator, so it is unary
					needTok = true;
				}
			i = pos + 2;
			}
		if (needTok) {     // unary sign
			remTok(pos);
			// Only '-' negates; a unary '+' is just dropped.
			if (pos != aPos)
				setTokV(-getTokV(pos), pos);
			continue;
			}
		pos = indexOf(6, 0, 7, 0);  // remove parentheses around a single value
		if (pos >= 0) {
			remTok(pos);
			// The value becomes a subtotal, which lets it multiply an adjacent number, as in
			// "2(3)".
			setTokS(pos);
			remTok(pos + 1);
			continue;
			} 
		// evaluate functions
		index = -1;
		// A function applies only when a value token directly follows it, so "sin(30)" waits until
		// its brackets are removed.
		for (i = 8; i < 22; i++) {
			pos = indexOf(i, 0, -1, 0);
			if (pos >= 0) {
				index = i;
				break;
				}
			}
		if (index >= 0) {
			remTok(pos);
			aVal = getTokV(pos);
			needTok = false;
			switch (index) {
				// Trigonometric functions take and return degrees.
				case  8: aVal = Math.sin(aVal * d2r); break;// sin
				case  9: aVal = Math.cos(aVal * d2r); break;// cos
				case 10:
					cVal = Math.cos(aVal * d2r);  // avoid tan = inf
					if (cVal == 0.0)
						needTok = true;
					else aVal = Math.sin(aVal * d2r) /
										Math.cos(aVal * d2r); break;// tan
				case 11:
					if (Math.abs(aVal) > 1.0)
						needTok = true;
					else      aVal = Math.asin(aVal) * r2d; break;
				case 12:
					if (Math.abs(aVal) > 1.0)
						needTok = true;
					else      aVal = Math.acos(aVal) * r2d; break;
				case 13: aVal = Math.atan(aVal) * r2d; break;
				case 14: aVal = Math.abs(aVal);        break;
				case 15:
					if (aVal < 0) needTok = true;
					else aVal = Math.sqrt(aVal);         break;
				case 16: aVal = Math.exp(aVal);        break;
				case 17:
					if (aVal <= 0) needTok = true;
					else      aVal = Math.log(aVal); break;
				case 18: aVal = Math.pow(10.0, aVal);  break;
				case 19:
					if (aVal <= 0)   needTok = true;
					else aVal = Math.log(aVal) / Math.log(10.0);   break;
				// int truncates toward zero; nint rounds halves upward.
				case 20: aVal = (long) aVal;           break;
				case 21: aVal = Math.round(aVal);      break;
			}
			if (needTok) {    // bad argument
				// Failure records the offending token's position in next.
				next = getTokL(pos);
				return(0.0);
				} 
			setTokV(aVal, pos);
			continue;
			} 
		// Check power
		pos = indexOf(0, 5, 0, 0);        /*  ^  */
		if (pos >= 0) {
			aVal = getTokV(pos);
			remTok(pos);
			remTok(pos);
			bVal = getTokV(pos);
			needTok = false;
			// Zero to a non-positive power and a negative base with a fractional exponent are
			// refused.
			if (aVal == 0 && bVal <= 0)
				needTok = true;
			if (aVal < 0 && (bVal != (int) bVal))
				needTok = true;
			if (needTok) {
				next = getTokL(pos);
				return(0.0);
				}
			aVal = Math.pow(aVal, bVal);
			setTokV(aVal, pos);
			continue;
			}
		// Check adjacent numbers, * and /
		aPos = indexOf(0, 0, -1, 0);  /*  two numbers  */
		bPos  = indexOf(0, 3, 0, 0);       /*  *   */
		cPos  = indexOf(0, 4, 0, 0);       /*   /  */
		if (aPos < 0)  aPos = len;
		if (bPos < 0) bPos  = len;
		if (cPos < 0)  cPos  = len;
		dPos = Math.min(cPos, bPos);
		pos = Math.min(dPos, aPos);
		if (pos < len) {
			aVal = getTokV(pos);
			if (pos == aPos) {  
				// adjacent numbers are multiplied only if one of them is a subtotal
				if (!getTokS(pos) && !getTokS(pos + 1)) {
					next = getTokL(pos + 1);
					break;
					}
				remTok(pos);
				setTokV(aVal * getTokV(pos), pos);
				continue;
				}
			bVal = getTokV(pos + 2);
			needTok = false;
			// postpone when a '/' or '^' comes before this operation, or a '^' after it
			if (pos > 0) {
				index = getTokC(pos - 1);
				if (index == 4 || index == 5)
					needTok = true;
				}
			if (pos + 3 < tokenCodes.size()) {
				index = getTokC(pos + 3);
				if (index == 5)
					needTok = true;
				}
			if (!needTok) {
				remTok(pos);
				remTok(pos);
				if (pos == bPos)
					result = aVal * bVal;
				else {
					// Division by zero stops with next at the divisor.
					if (bVal == 0) {
						next = getTokL(pos);
						return(0.0);
						}
					result = aVal / bVal;
					}
				setTokV(result, pos);
				continue;
				} 
			}

		// remaining additions and subtractions
		i = 0;
		needTok = false;
		while (!needTok) {
			aPos = indexOf(0, 1, 0, i);// extract remaining add/sub scans
			bPos  = indexOf(0, 2, 0, i);
			if (aPos < 0) aPos = len;
			if (bPos < 0)  bPos  = len;
			pos = Math.min(bPos, aPos);
			if (pos == len) break;
			needTok = true;
			// A sum is done only when no operator of higher rank, other than ')', follows its
			// right operand.
			if (pos + 3 < tokenCodes.size()) {
				index = getTokC(pos + 3);  // a higher priority operator follows
				if (index > 2 && index != 7)
					needTok = false;
				}
			i = pos + 2;
			}
		if (!needTok) {
			next = getTokL(tokenCodes.size() - 1);
			break;
			}
		aVal = getTokV(pos);
		remTok(pos);
		remTok(pos);
		bVal = getTokV(pos);
		// Subtraction is done by adding the negated operand.
		if (pos != aPos)  bVal = -bVal;
		setTokV(aVal + bVal, pos);
		}
	if (tokenCodes.size() > 1) {
		return(0.0);
		}
	else {
		tokType = getTokC(0);
		if (tokType != 0) {		 // parse failed
			next = getTokL(0);
			return(0.0);
			}
		else aVal = getTokV(0);
		// The result is stored under the name at the start of the text; an existing name, matched
		// ignoring case, is overwritten.
		if (exprStart > 0) {
			String aName = getName(anEquation, 0);
			next = len;
			if (!aName.equals("")) {
				nIndex = indexOf(aName);
				if (nIndex < 0)
					addVar(aName, aVal);
				else setVarV(aVal, nIndex);
				}
			}
		}
	return(aVal);
	}

private String getVarN(int i)  {
	return( (String) varNames.elementAt(i));
	}

private double getVarV(int i)  {
	return( ((Double) varValues.elementAt(i)).doubleValue() );
	}

/**
 Internal function to find a known variable by name, ignoring case.

 @param  anID  the name of the variable
 @return index to the position of the variable name in the table, or -1
 @see    TYParse
 @see    #getVarV   */
private int indexOf(String anID) {
	for (int i = 0; i < varNames.size(); i++)
		if (getVarN(i).equalsIgnoreCase(anID))  return(i);
	return(-1);
	}


/** 
 Internal function to find a match for "from,to".
 @return index for the match, if found

 @see    TYParse
 @see    #getTokS
 @see    #getTokV  */
private int indexOf(int aFrom, int aTo, int aWrap, int start ) {
	int i, stopC;

	// The bound keeps i+2 in range for a triple, or i+1 for a pair when aWrap < 0.
	stopC = tokenCodes.size() - 2;
	if (aWrap < 0) stopC++;
	for (i = start; i < stopC; i++) {
		if (aFrom == getTokC(i) && aTo == getTokC(i + 1)) {
			if (aWrap < 0) return(i);
			else if (aWrap == getTokC(i + 2))    return(i);
			}
		}
	return(-1);
	}

/**
 Internal function to parse through the equation, reading text and picking
 out objects that must be parsed.

 @param  anEquation  the original text String for parsing into known tokens
 @see    TYParse
 @see    #addTok
 @see    #getNext
 @see    #getNumb
 @see    #getName
 @see    #getValue
 @see    #getTokC
 @see    #getTokV
 @see    #getTokS
 @see    #getTokL   */
private void parseIt(String anEquation, int start) {
	char   ch;
	String word;
	int pos, len, fLen;
	double vVal;

	fLen = functionNames.length;
	tokenCodes  = new Vector(8, 4);
	tokenValues = new Vector(8, 4);
	pos = start;
	next = pos;
	len = anEquation.length();
	while (next < len) {
		ch = anEquation.charAt(next);
		if (Character.isWhitespace(ch)) {
			next++;
			continue;
			}
		int basePos = next;
		word = getName(anEquation, basePos);
		// Variables are tried before functions, so a variable can hide a function of the same
		// name.
		if (basePos < next) {
			pos = indexOf(word);
			if (pos >= 0) {
				// A known variable enters as a value already flagged as subtotal, so "2pi"
				// multiplies.
				addTok(32, getVarV(pos), next - 1);
				continue;
				} 
			else next = basePos;
			}
		// Up to six lowercased characters, the length of "alog10", are compared, so function names
		// ignore case.
		word = anEquation.substring(basePos,
							  Math.min(basePos + 6, len)).toLowerCase();
		int index = -1;
		for (int i = 0; i < fLen; i++) {
			if (word.startsWith(functionNames[i])) {
				index = i;
				break;
				}
			}
		if (index < 0) {
			vVal = getNumb(anEquation, basePos);
			// A character that is neither name, function nor number ends the scan with next on it.
			if (basePos < next)  addTok(0, vVal, next - 1);
			else break;
			} 
		else {
			next = basePos + functionNames[index].length();
			addTok(functionCodes[index], 0.0, next - 1);
			}
		}
	}

/**
 Internal function to remove a fixed token Point.

 @param  i  index to the position of the token
 @see    TYParse
 @see    #addTok
 @see    #setTokS  */
private void remTok(int i) {
	tokenCodes.removeElementAt(i);
	tokenValues.removeElementAt(i);
	}

/**
 Internal function to mark a token as having been parsed by this process.

 @param  i  index to the position of the token
 @see    TYParse
 @see    #addTok
 @see    #getTokS   */
private void setTokS(int i) {
	Point aPt;
	aPt = (Point) tokenCodes.elementAt(i);
	// Masking before adding 32 keeps the flag from being added twice.
	aPt.x = (aPt.x & 31) + 32;
	}

/**
 Internal function to attach a result to a token as it is parsed.

 @param  aVal       result by evaluating the token
 @param  i          index to the position of the token
 @see    TYParse
 @see    #getTokV
 @see    #setTokS   */
private void setTokV(double aVal, int i) {
	tokenValues.setElementAt(new Double(aVal), i);
	setTokS(i);
	}

/**
 Internal function to store a new value for a known variable.

 @param  aVal       new value of the variable
 @param  i          index to the position of the variable in table
 @see    TYParse
 @see    #getVarV
 @see    #indexOf   */
private void setVarV(double aVal, int i) {
	varValues.setElementAt(new Double(aVal), i);
	}

/** Internal function to alphabetically sort the known variables. */
private void sortVar() {
	int count, i, k, bitM, top, L2, L3, len;
	String aID, bID;
	double aVal;

	count = varNames.size();
	if (count < 2) return;
	// bitM becomes the smallest power of two not below count; count 5 gives 8, so top is 4.
	for (bitM = 1; bitM < count; bitM += bitM);
	top = bitM / 2;
	bitM = top;
	// Batcher's merge exchange: pairs L3 apart whose index has bit bitM equal to k are compared.
	while (bitM > 0) {
		L2 = top;
		L3 = bitM;
		k = 0;
		while (true) {
			len = count - L3;
			for (i = 0; i < len; i++) {
				if ((i & bitM) == k) {
					aID = getVarN(i);
					bID = getVarN(i + L3);
					// compareTo is case-sensitive, so capitals sort first; values swap with their
					// names to keep both tables aligned.
					if (aID.compareTo(bID) > 0) {
						varNames. setElementAt(bID, i);
						varNames. setElementAt(aID, i + L3);
						aVal = getVarV(i);
						setVarV(getVarV(i + L3), i);
						setVarV(aVal, i + L3);
						}
					}
				}
			if (L2 == bitM) {
				bitM /= 2;
				break;
				}
			L3 = L2 - bitM;
			L2 = L2 / 2;
			k = bitM;
			}
		}
	}
}
