package unnamed;

/**
 * Pairs an index volume id with a position in it, identifying a
 * dictionary entry.
 */
public final class CharPosition
{
	public char volume = '\u0000';
	public int index = 0;
	
	/**
	 * Returns true if equal.
	 */
	public final boolean sameAs( CharPosition x )
	{
		if ( volume == x.volume && index == x.index ) {
			return true;
		}
		else {
			return false;
		}
	}
}
