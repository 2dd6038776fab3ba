package unnamed;

/**
 * A lookup in the "A_" volumes, which store keys with simulated
 * diacritics (c* for č, a' for á and so on).
 * Controlled by Settings.simulateDiacritics flag.
 */
public final class AsciiLookup extends VolumeReader
{
	private static final String[] keys = loadIndex( "A_" );

	/**
	 * Constructor.
	 * Converts a key to an ascii representation.
	 * @param key the key to look up.
	 */
	public AsciiLookup( String key )
	{
		super( "A_", toAscii( key ), keys );
	}

	/**
	 * Constructor.
	 * @param volume the index volume id.
	 */
	public AsciiLookup( char volume )
	{
		super( "A_", volume );
	}

	/*
	 * Converts the key back to Unicode unless simulated diacritics are on.
	 */
	public final String getKey()
	{
		// Settings.simulateDiacritics on keeps the stored form such as c*; off converts it back to
		// letters such as č.
		if ( !Settings.simulateDiacritics ) {
			return fromAscii( super.getKey() );
		} else {
			return super.getKey();
		}
	}

	/**
	 * Converts a translation back to Unicode unless simulated diacritics are on; null past the end
	 * of the volume stays null.
	 */
	public final String readAt( int pos, boolean next )
	{
		String word = super.readAt( pos, next );
		if ( !Settings.simulateDiacritics && word != null ) {
			return fromAscii( word );
		} else {
			return word;
		}
	}

	/**
	 * Lowercases the key and spells Slovak letters in the stored form, for example "Čaj" becomes
	 * "c*aj" and "Dôm" becomes "do*m".
	 */
	private static String toAscii( String key )
	{
		StringBuffer buffer = new StringBuffer( "" );
		String lowerCase = key.toLowerCase();
		int n = lowerCase.length();
        for ( int i = 0; i < n; i++ ) {
			switch ( lowerCase.charAt( i ) ) {
				case 'ľ':
					buffer.append( "l*" );
					break;
				case 'š':
					buffer.append( "s*" );
					break;
				case 'č':
					buffer.append( "c*" );
					break;
				case 'ť':
					buffer.append( "t*" );
					break;
				case 'ž':
					buffer.append( "z*" );
					break;
				case 'ĺ':
					buffer.append( "l'" );
					break;
				case 'ä':
					buffer.append( "a*" );
					break;
				case 'ô':
					buffer.append( "o*" );
					break;
				case 'ď':
					buffer.append( "d*" );
					break;
				case 'ň':
					buffer.append( "n*" );
					break;
				case 'á':
					buffer.append( "a'" );
					break;
				case 'é':
					buffer.append( "e'" );
					break;
				case 'í':
					buffer.append( "i'" );
					break;
				case 'ó':
					buffer.append( "o'" );
					break;
				case 'ú':
					buffer.append( "u'" );
					break;
				case 'ý':
					buffer.append( "y'" );
					break;
				case 'ŕ':
					buffer.append( "r'" );
					break;
				default:
					buffer.append( lowerCase.charAt ( i ) );
					break;

			}
		}
		return buffer.toString();
	}

  
  /**
   * Reads the string in pairs: a letter followed by * or ' becomes one accented letter, for
   * example "c*aj" becomes "čaj". Unknown pairs are kept as both characters.
   */
  private static String fromAscii( String asciiTRANS )
  {
  
    StringBuffer buffer = new StringBuffer( "" );
	int n = asciiTRANS.length();
		
    int i;
    for ( i = 0; i < n - 1; i++  ) {

	    
		if ( asciiTRANS.charAt( i +1 ) == '*' ) {
			switch ( asciiTRANS.charAt( i ) ) {
			
				case 'z':
				  buffer.append( 'ž' );
				  break;
				case 's':
				  buffer.append( 'š' );
				  break;
				case 'c':
				  buffer.append( 'č' );
				  break;
				case 'l':
				  buffer.append( 'ľ' );
				  break;
				case 't':
				  buffer.append( 'ť' );
				  break;
				case 'a':
				  buffer.append( 'ä' );
				  break;
				case 'o':
				  buffer.append( 'ô' );
				  break;
				case 'd':
				  buffer.append( 'ď' );
				  break;
				case 'n':
				  buffer.append( 'ň' );
				  break;

default: buffer.append( asciiTRANS.charAt( i ) ); buffer.append( asciiTRANS.charAt( i + 1 ) );
			}
			// Skips the marker character already consumed with the letter.
			i++;
		// or match letters followed by an apostrophe
		} else if ( asciiTRANS.charAt( i +1 ) == '\'' ) {
			switch ( asciiTRANS.charAt( i ) ) {
			
				case 'a':
				  buffer.append( 'á' );
				  break;
				case 'e':
				  buffer.append( 'é' );
				  break;
				case 'i':
				  buffer.append( 'í' );
				  break;
				case 'o':
				  buffer.append( 'ó' );
				  break;
				case 'u':
				  buffer.append( 'ú' );
				  break;
				case 'l':
				  buffer.append( 'ĺ' );
				  break;
				case 'y':
				  buffer.append( 'ý' );
				  break;
				case 'r':
				  buffer.append( 'ŕ' );
				  break;


default: buffer.append( asciiTRANS.charAt( i ) ); buffer.append( asciiTRANS.charAt( i + 1 ) );
			}
			i++;

} else {
			buffer.append( asciiTRANS.charAt( i ) );
		}
    }

	 // The loop stops one character early because it looks ahead; the final character is appended
	 // here only if it was not consumed as a marker.
	 if (i < n) {
	 	buffer.append( asciiTRANS.charAt( n - 1 ) );
	 }

	return buffer.toString();
  }
  
}
