/*
 * Turns a ship-and-cargo type code into display text of the form "code: description", for example
 * "52: Tug". Only an Integer is accepted: null gives a dash placeholder and any other type throws
 * IllegalArgumentException. One switch gives each code from 0 to 99 its own case, and its default
 * branch checks the 100 to 255 range. parseObject always returns null, so the mapping only goes
 * from code to text.
 */
package jp.co.obsarex.vdr.ui.ais.formatter;

import java.text.ParseException;

/*
 * Ship and cargo type formatter.
 */
public class TypeFormatter implements IDisplayFormatter {

	/**
	 * Serial Version.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * constructor.
	 */
	TypeFormatter() {
		// nothing
	}

	/* (非 Javadoc)
	 * @see jp.co.obsarex.vdr.ui.ais.formatter.IDisplayFormatter#format(java.lang.Object)
	 */
	@Override
	public String format(Object obj) throws IllegalArgumentException {
		// The buffer holds the code and then its description, so every Integer result starts with
		// the code even when no description is added.
		StringBuffer sb = new StringBuffer();
				
        // A null value shows a fixed dash placeholder instead of throwing, the same string the Utc
        // and AtoN formatters return for missing data.
        if ( obj == null ) {
        	sb.append( "-----------------------" );
        	
        } else if ( obj instanceof Integer ) {
        	// Only an Integer reaches this branch. A Long, Short or String of the same value goes
        	// to the else branch and throws, since no numeric conversion is tried.
        	final int type = ((Integer) obj).intValue();
        	// The code is written before the colon, so 52 becomes "52: Tug" while 300, which gets
        	// no description, becomes just "300: ".
        	sb.append(type);
        	sb.append(": ");
        	// Codes 0 to 99 each have their own case. In most blocks the tens digit picks the ship
        	// category and the units digit the detail, so 83 gives the Tanker(s) prefix with
        	// hazard category C.
        	switch (type) {
        	// 0 still gets the number prefix, giving "0: not available or no ship", so callers
        	// cannot tell it from other codes by the prefix alone.
        	case 0:
        		sb.append("not available or no ship");
        		break;
        	// Codes 1 to 4 carry hazard categories A to D with no ship-category prefix, and 5 to 8
        	// and 10 to 19 all read as reserved.
        	case 1:
        		sb.append("Carrying DG, HS or MP, IMO hazard or pollutant category A");
        		break;
        	case 2:
        		sb.append("Carrying DG, HS or MP, IMO hazard or pollutant category B");
        		break;
        	case 3:
        		sb.append("Carrying DG, HS or MP, IMO hazard or pollutant category C");
        		break;
        	case 4:
        		sb.append("Carrying DG, HS or MP, IMO hazard or pollutant category D");
        		break;
        	case 5:
        		sb.append("reserved for future use");
        		break;
        	case 6:
        		sb.append("reserved for future use");
        		break;
        	case 7:
        		sb.append("reserved for future use");
        		break;
        	case 8:
        		sb.append("reserved for future use");
        		break;
        	// 9 sits between two reserved runs, so any change that merges the reserved cases must
        	// keep 9 as its own case.
        	case 9:
        		sb.append("no additional information");
        		break;
        	case 10:
        		sb.append("reserved for future use");
        		break;
        	case 11:
        		sb.append("reserved for future use");
        		break;
        	case 12:
        		sb.append("reserved for future use");
        		break;
        	case 13:
        		sb.append("reserved for future use");
        		break;
        	case 14:
        		sb.append("reserved for future use");
        		break;
        	case 15:
        		sb.append("reserved for future use");
        		break;
        	case 16:
        		sb.append("reserved for future use");
        		break;
        	case 17:
        		sb.append("reserved for future use");
        		break;
        	case 18:
        		sb.append("reserved for future use");
        		break;
        	case 19:
        		sb.append("reserved for future use");
        		break;
        		
        	// From 20 to 49 and from 60 to 99 each block of ten repeats one pattern under a
        	// prefix: x0 all ships, x1 to x4 categories A to D, x5 to x8 reserved and x9 no
        	// additional information.
        	case 20:
        		sb.append("WIG:All ships fo this type");
        		break;
        	case 21:
        		sb.append("WIG:Carrying DG, HS or MP, IMO hazard or pollutant category A");
        		break;
        	case 22:
        		sb.append("WIG:Carrying DG, HS or MP, IMO hazard or pollutant category B");
        		break;
        	case 23:
        		sb.append("WIG:Carrying DG, HS or MP, IMO hazard or pollutant category C");
        		break;
        	case 24:
        		sb.append("WIG:Carrying DG, HS or MP, IMO hazard or pollutant category D");
        		break;
        	case 25:
        		sb.append("WIG:reserved for future use");
        		break;
        	case 26:
        		sb.append("WIG:reserved for future use");
        		break;
        	case 27:
        		sb.append("WIG:reserved for future use");
        		break;
        	case 28:
        		sb.append("WIG:reserved for future use");
        		break;
        	case 29:
        		sb.append("WIG:no additional information");
        		break;
        		
        	case 30:
        		sb.append("Vessel:All ships fo this type");
        		break;
        	case 31:
        		sb.append("Vessel:Carrying DG, HS or MP, IMO hazard or pollutant category A");
        		break;
        	case 32:
        		sb.append("Vessel:Carrying DG, HS or MP, IMO hazard or pollutant category B");
        		break;
        	case 33:
        		sb.append("Vessel:Carrying DG, HS or MP, IMO hazard or pollutant category C");
        		break;
        	case 34:
        		sb.append("Vessel:Carrying DG, HS or MP, IMO hazard or pollutant category D");
        		break;
        	case 35:
        		sb.append("Vessel:reserved for future use");
        		break;
        	case 36:
        		sb.append("Vessel:reserved for future use");
        		break;
        	case 37:
        		sb.append("Vessel:reserved for future use");
        		break;
        	case 38:
        		sb.append("Vessel:reserved for future use");
        		break;
        	case 39:
        		sb.append("Vessel:no additional information");
        		break;
        		
        	// 40 to 49 follow the same ten-code pattern with the HSC prefix, so 44 yields "44:
        	// HSC:Carrying DG, HS or MP, IMO hazard or pollutant category D".
        	case 40:
        		sb.append("HSC:All ships fo this type");
        		break;
        	case 41:
        		sb.append("HSC:Carrying DG, HS or MP, IMO hazard or pollutant category A");
        		break;
        	case 42:
        		sb.append("HSC:Carrying DG, HS or MP, IMO hazard or pollutant category B");
        		break;
        	case 43:
        		sb.append("HSC:Carrying DG, HS or MP, IMO hazard or pollutant category C");
        		break;
        	case 44:
        		sb.append("HSC:Carrying DG, HS or MP, IMO hazard or pollutant category D");
        		break;
        	case 45:
        		sb.append("HSC:reserved for future use");
        		break;
        	case 46:
        		sb.append("HSC:reserved for future use");
        		break;
        	case 47:
        		sb.append("HSC:reserved for future use");
        		break;
        	case 48:
        		sb.append("HSC:reserved for future use");
        		break;
        	case 49:
        		sb.append("HSC:no additional information");
        		break;
        		
        	// The 50s block breaks the pattern: each code names its own kind of vessel, and both
        	// 56 and 57 read Spare.
        	case 50:
        		sb.append("Pilot vessel");
        		break;
        	case 51:
        		sb.append("Search and rescue vessels");
        		break;
        	case 52:
        		sb.append("Tug");
        		break;
        	case 53:
        		sb.append("Port tenders");
        		break;
        	case 54:
        		sb.append("Vessels with anti-pollution facilities or equipment");
        		break;
        	case 55:
        		sb.append("Law enforcement vessels");
        		break;
        	case 56:
        		sb.append("Spare");
        		break;
        	case 57:
        		sb.append("Spare");
        		break;
        	case 58:
        		sb.append("Medical transports");
        		break;
        	case 59:
        		sb.append("ships according to RR Resolution No.18");
        		break;
        		
        	// 60 to 69 repeat the ten-code pattern under the Passenger ships prefix, so 61 gives
        	// "61: Passenger ships:Carrying DG, HS or MP, IMO hazard or pollutant category A".
        	case 60:
        		sb.append("Passenger ships:All ships fo this type");
        		break;
        	case 61:
        		sb.append("Passenger ships:Carrying DG, HS or MP, IMO hazard or pollutant category A");
        		break;
        	case 62:
        		sb.append("Passenger ships:Carrying DG, HS or MP, IMO hazard or pollutant category B");
        		break;
        	case 63:
        		sb.append("Passenger ships:Carrying DG, HS or MP, IMO hazard or pollutant category C");
        		break;
        	case 64:
        		sb.append("Passenger ships:Carrying DG, HS or MP, IMO hazard or pollutant category D");
        		break;
        	case 65:
        		sb.append("Passenger ships:reserved for future use");
        		break;
        	case 66:
        		sb.append("Passenger ships:reserved for future use");
        		break;
        	case 67:
        		sb.append("Passenger ships:reserved for future use");
        		break;
        	case 68:
        		sb.append("Passenger ships:reserved for future use");
        		break;
        	case 69:
        		sb.append("Passenger ships:no additional information");
        		break;
        		
        	case 70:
        		sb.append("Cargo ships:All ships fo this type");
        		break;
        	case 71:
        		sb.append("Cargo ships:Carrying DG, HS or MP, IMO hazard or pollutant category A");
        		break;
        	case 72:
        		sb.append("Cargo ships:Carrying DG, HS or MP, IMO hazard or pollutant category B");
        		break;
        	case 73:
        		sb.append("Cargo ships:Carrying DG, HS or MP, IMO hazard or pollutant category C");
        		break;
        	case 74:
        		sb.append("Cargo ships:Carrying DG, HS or MP, IMO hazard or pollutant category D");
        		break;
        	case 75:
        		sb.append("Cargo ships:reserved for future use");
        		break;
        	case 76:
        		sb.append("Cargo ships:reserved for future use");
        		break;
        	case 77:
        		sb.append("Cargo ships:reserved for future use");
        		break;
        	case 78:
        		sb.append("Cargo ships:reserved for future use");
        		break;
        	case 79:
        		sb.append("Cargo ships:no additional information");
        		break;        		
        		
        	case 80:
        		sb.append("Tanker(s):All ships fo this type");
        		break;
        	case 81:
        		sb.append("Tanker(s):Carrying DG, HS or MP, IMO hazard or pollutant category A");
        		break;
        	case 82:
        		sb.append("Tanker(s):Carrying DG, HS or MP, IMO hazard or pollutant category B");
        		break;
        	case 83:
        		sb.append("Tanker(s):Carrying DG, HS or MP, IMO hazard or pollutant category C");
        		break;
        	case 84:
        		sb.append("Tanker(s):Carrying DG, HS or MP, IMO hazard or pollutant category D");
        		break;
        	case 85:
        		sb.append("Tanker(s):reserved for future use");
        		break;
        	case 86:
        		sb.append("Tanker(s):reserved for future use");
        		break;
        	case 87:
        		sb.append("Tanker(s):reserved for future use");
        		break;
        	case 88:
        		sb.append("Tanker(s):reserved for future use");
        		break;
        	case 89:
        		sb.append("Tanker(s):no additional information");
        		break;        			        		
        		
        	case 90:
        		sb.append("Other types of ship:All ships fo this type");
        		break;
        	case 91:
        		sb.append("Other types of ship:Carrying DG, HS or MP, IMO hazard or pollutant category A");
        		break;
        	case 92:
        		sb.append("Other types of ship:Carrying DG, HS or MP, IMO hazard or pollutant category B");
        		break;
        	case 93:
        		sb.append("Other types of ship:Carrying DG, HS or MP, IMO hazard or pollutant category C");
        		break;
        	case 94:
        		sb.append("Other types of ship:Carrying DG, HS or MP, IMO hazard or pollutant category D");
        		break;
        	case 95:
        		sb.append("Other types of ship:reserved for future use");
        		break;
        	case 96:
        		sb.append("Other types of ship:reserved for future use");
        		break;
        	case 97:
        		sb.append("Other types of ship:reserved for future use");
        		break;
        	case 98:
        		sb.append("Other types of ship:reserved for future use");
        		break;
        	case 99:
        		sb.append("Other types of ship:no additional information");
        		break;
        		
        	// Every code outside 0 to 99 lands here, including negative values and anything from
        	// 100 up.
        	default:
        		// The two half-open ranges cover 100 to 199 and 200 to 255, so 150 gives "150:
        		// preserved, for regional use" and 255 gives "255: preserved, for future use".
        		if ( 100 <= type && 200 > type  )
        			sb.append("preserved, for regional use");
        		else if ( 200 <= type && 256 > type )
        			sb.append("preserved, for future use");
        		// Codes below 0, or from 256 up, match neither range, so the result is only the
        		// number and colon: -1 gives "-1: ".
        		break;
        	}
		}
        else {
            // Any non-null value that is not an Integer ends here, so callers holding another
            // boxed number type must convert it first or catch this exception.
            throw new IllegalArgumentException( "Not a Valid Status type" );
        }		
		
		// Only the null branch and the Integer branch reach this return, and each has appended at
		// least the placeholder or the code.
		return sb.toString();
	}

	/* (非 Javadoc)
	 * @see jp.co.obsarex.vdr.ui.ais.formatter.IDisplayFormatter#parseObject(java.lang.String)
	 */
	@Override
	public Object parseObject(String source) throws ParseException {
		// Any source string, including text this class produced, yields null and not a type code,
		// so there is no round trip.
		return null;
	}
}
