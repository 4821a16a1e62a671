/*
 * Holds an ordered list of document parts together with a title, keywords and a style catalog, and
 * rearranges those parts. Parts enter through addPart, which also counts text, table and picture
 * parts. Lookup, replace, swap, delete and insert all take their positions as strings. restructure
 * wraps tables into bundles and attaches the captions that follow them. changeTypes relabels parts
 * by style through getUsedStyles and getStyleTypes; both are computed once on first call and
 * cached, so the catalog and the parts should be in place before either is first called.
 */
package com.cyteto.documentmanagement;

import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Document
{

  private List _parts;
  private String _title;
  /**
   * Only addPart updates these counters; the other list edits leave them unchanged.
   */
  private int _textAmount, _tableAmount, _picAmount;
  private Set _keywords = new HashSet();
  private Dictionary _styles;
  private Map _styleTypes;
  private Map _usedStyles;

  private static final String TABLE_LINK = "table";
  private static final String TITLE_LINK = "title";

  public Document()
  {
    _parts = new ArrayList();
  }

  public Set getKeywords()
  {
    return _keywords;
  }

  public int getSize()
  {
    return _parts.size();
  }

  public int getTextAmount()
  {
    return _textAmount;
  }

  public int getTableAmount()
  {
    return _tableAmount;
  }

  public int getPicAmount()
  {
    return _picAmount;
  }

  public Iterator getPartIterator()
  {
    return _parts.iterator();
  }

  public String getTitle()
  {
    return _title;
  }

  public List getParts()
  {
    return _parts;
  }

  public DocumentPart getPart( String posStr )
  {
    // Returns null when posStr is not an integer, such as "x"; a parsed value indexes the list
    // directly.
    int position = 0;
    try
    {
      position = Integer.parseInt ( posStr );
    }
    catch ( Exception ex )
    {
      return null;
    }
    return (DocumentPart)_parts.get(position);
  }

  public Dictionary getStyles()
  {
    return _styles;
  }

  public Map getStyleTypes()
  {
    // Built on first call from getUsedStyles: every catalog style that some part uses maps to
    // DocumentPart.TEXT, and changeTypes later applies that kind.
    if ( _styleTypes == null )
    {
      _styleTypes = new HashMap();
      Map usedStyles = getUsedStyles();
      Iterator iter = usedStyles.keySet().iterator();
      while ( iter.hasNext() )
      {
	String key = (String)iter.next();
	_styleTypes.put ( key, DocumentPart.TEXT );
      }
    }
    return _styleTypes;
  }

  public Map getUsedStyles()
  {
    // Keeps only the catalog entries whose key equals the style of at least one part, copying the
    // catalog value. With no catalog set, the result stays empty.
    if ( _usedStyles == null )
    {
      _usedStyles = new HashMap();
      if ( _styles != null )
      {
	String key;
	for ( Enumeration enumeration = _styles.keys();
	      enumeration.hasMoreElements(); )
	{
	  // Catalog keys are cast to String, so the dictionary must be keyed by style names.
	  key = (String)enumeration.nextElement();
	  boolean found = false;
	  DocumentPart part;
	  for ( Iterator iter = _parts.iterator(); iter.hasNext(); )
	  {
	    part = (DocumentPart)iter.next();
	    String style = part.getStyle();
	    // Parts without a style never match, and the first match ends the scan for this key.
	    if ( style != null && style.equals ( key ) )
	    {
	      found = true;
	      break;
	    }
	  }
	  if ( found )
	  {
	    _usedStyles.put ( key, _styles.get (key) );
	  }
	}
      }
    }
    return _usedStyles;
  }

  public void setStyles( Dictionary styles )
  {
    _styles = styles;
  }
      

  public void setKeywords( Set kws )
  {
    _keywords = kws;
  }

  public void setTitle( String t )
  {
    _title = t;
  }

  public boolean setPart( DocumentPart part, String posStr )
  {
    // Replaces the part at an existing index. Non-numeric text, an index outside 0..size-1 or a
    // null part returns false and leaves the list unchanged.
    int pos = 0;
    try
    {
      pos = Integer.parseInt ( posStr );
    }
    catch ( Exception ex )
    {
      return false;
    }
    if ( pos < _parts.size() && pos >= 0 && part != null )
    {
      _parts.set ( pos, part );
      return true;
    }
    else
    {
      return false;
    }
  }

  public void addKeyword( String keyword )
  {
    _keywords.add ( keyword );
  }

  public boolean swap( String firstStr, String secondStr )
  {
    // Exchanges two parts when both strings parse and lie in 0..size-1. For example, with three
    // parts, swap("0","2") turns [a,b,c] into [c,b,a].
    int first = 0;
    int second = 0;
    try
    {
      first = Integer.parseInt ( firstStr );
    }
    catch ( Exception ex )
    {
      return false;
    }
    try
    {
      second = Integer.parseInt ( secondStr );
    }
    catch ( Exception ex )
    {
      return false;
    }

    if ( first < _parts.size() && second < _parts.size() && first >= 0 && second >= 0 )
    {
      Object firstElement = _parts.get(first);
      Object secondElement = _parts.get(second);
      _parts.set(first, secondElement);
      _parts.set(second, firstElement);
      return true;
    }
    else
    {
      return false;
    }
  }

  /**
   * @return true=ok, false=ungültiger Index
   */
  public boolean deletePart( String posStr )
  {
    int pos = 0;
    try
    {
      pos = Integer.parseInt ( posStr );
    }
    catch ( Exception ex )
    {
      return false;
    }
    // Non-numeric text also returns false; a removal shifts later parts down by one.
    if ( pos < _parts.size() && pos >= 0 )
    {
      _parts.remove ( pos );
      return true;
    }
    else
    {
      return false;
    }
  }

  /**
    * Fügt einen Eintrag beginnend an der Stelle ein
    */
  public boolean insertPart( DocumentPart part, String posStr )
  {
    int pos = 0;
    try
    {
      pos = Integer.parseInt ( posStr );
    }
    catch ( Exception ex )
    {
      return false;
    }
    // Accepts 0..size inclusive: size appends, and a smaller value shifts the part at that index
    // up, so inserting at "1" into [a,b] gives [a,new,b].
    if ( pos == _parts.size() && part != null )
    {
      _parts.add ( part );
    }
    else if ( pos <= _parts.size() && pos >= 0 && part != null )
    {
      _parts.add ( pos, part );
    }
    else
    {
      return false;
    }
    return true;
  }

  public void addPart( DocumentPart part )
  {
    // Appends at the end and increments the counter that matches the part's kind. A BinaryPart
    // counts as a picture, and other kinds count nowhere.
    _parts.add ( part );
    // counts of parts
    if ( part.getKind().equals ( DocumentPart.TEXT ) )
    {
      _textAmount++;
    }
    else if ( part.getKind().equals ( DocumentPart.TABLE ) )
    {
      _tableAmount++;
    }
    else if ( part instanceof BinaryPart )
    {
      _picAmount++;
    }
  }

  /**
   * Überarbeitet interne Struktur
   * - Tabellen in Tabellenbundle zusammenpacken.
   **/
  public void restructure()
  {
    // Builds a new list in one pass. Each TABLE is wrapped in a new TABLEBUNDLE that holds it
    // under "table" along with its keywords. A CAPTION right after a bundle becomes that bundle's
    // "title" subpart and leaves the list. For example, [text, table, caption, caption] becomes
    // [text, bundle(table+title), caption].
    List newPartList = new ArrayList();
    DocumentPart tablePart;
    DocumentPart lastPart = null;
    for ( Iterator iter = _parts.iterator(); iter.hasNext(); )
    {
      DocumentPart part = (DocumentPart)iter.next();
      if ( part.getKind().equals ( DocumentPart.TABLE ) )
      {
	/* Es wird hier ein Tablebundle verpackt. Zwei Dinge müssen noch deutlich
	 * werden: 1. Das Bundle beinhaltet eine Tabelle. 2. Von draussen ist nicht
	 * zu erkennen, ob im Bundle noch ein Titel steckt.
	 * Das Bundle ist das aktuelle lastPart, wenn es überhaupt ein lastPart gibt.
	 */
	tablePart = part;
	part = new DocumentPart();
	part.setKind ( DocumentPart.TABLEBUNDLE );
	part.addSubPart ( tablePart, TABLE_LINK );
	part.addKeywords ( tablePart.getKeywords() );
	newPartList.add ( part );
	lastPart = part;
      }
      else if ( part.getKind().equals ( DocumentPart.TABLEBUNDLE ) )
      {
	newPartList.add ( part );
	lastPart = part;
      }
      else if ( part.getKind().equals ( DocumentPart.CAPTION ) )
      {
	if ( lastPart != null )
	{
	  lastPart.addSubPart ( part, TITLE_LINK );
	  lastPart.addKeywords ( part.getKeywords() );
	} // sonst ist es ein Titel für ein Kapitel ...
	else
	{
	  newPartList.add ( part );
	}
	// Reset after any caption so that a bundle takes at most one title; a second caption stays a
	// separate part.
	lastPart = null;
      }
      else
      {
	newPartList.add ( part );
	// Any other part breaks the link, so a caption after it is kept as is.
	lastPart = null;
      }
    }
    // The old list is replaced as a whole, and the counters are not recomputed.
    _parts = newPartList;
  }

  /**
   * Anhand des Styles werden die Typen in den Inhaltsobjekten geändert.
   **/
  public void changeTypes()
  {
    // Relabels each styled part whose style appears in the type map; parts without a style, or
    // with an unused style, keep their kind.
    Map types = getStyleTypes();
    for ( Iterator iter = _parts.iterator(); iter.hasNext(); )
    {
      DocumentPart part = (DocumentPart)iter.next();
      String style = part.getStyle();
      if ( style != null )
      {
	String type = (String)types.get ( style );
	if ( type != null )
	{
	  part.setKind ( type );
	}
      }
    }
  }
}
