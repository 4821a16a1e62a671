package com.cyteto.documentmanagement;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/** Entweder
 * <ul>
 * <li> Text, evtl. HTML in Form einer Tabelle </li>
 * <li> oder Bilder/Zeichnungen
 * </ul>
 */

public class DocumentPart
{
  /** kind/Text= Inhalt ist ein String */
  public static final String TEXT = "text";
  /** kind/binary= Inhalt ist ein ByteArrayInputStream */
  public static final String BINARY = "binary";
  public static final String TABLE = "table";
  public static final String CAPTION = "caption"; // Überschrift wie Eintrag in Tabelle, nicht Kapitelüberschrift!
  public static final String TABLEBUNDLE = "tablebundle"; // = Zusammenfassung von Tabelle + evtl. Caption
  protected Object _content;
  protected String _kind;
  private String _style; // nur TEXT kann ein Style haben
  private Set _keywords = new HashSet();
  // wenn ein Teil auf gesonderte Teile hin einsortiert wurde, wird structured true
  private boolean _structured = false;
  /** Tabellen und Captions werden einsortiert und mit Titel gepaart. */
  private Map _subContent;

  public DocumentPart ( Object content )
  {
    _content = content;
  }
  public DocumentPart ( Object content, String style )
  {
    _content = content;
    _style = style;
  }
  public DocumentPart()
  {
  }

  /**
   * Strings starting with "<table>" become TABLE parts without a style; other strings become TEXT
   * with the given style; byte arrays become BinaryPart; anything else gives null.
   */
  public static DocumentPart newPart ( Object content, String style )
  {
    DocumentPart part = null;
    if ( content instanceof String )
    {
      if ( ((String)content).startsWith ( "<table>" ) )
      {
	part = new DocumentPart ( content );
	part.setKind ( DocumentPart.TABLE );
      }
      else
      {
	part = new DocumentPart ( content, style );
	part.setKind ( DocumentPart.TEXT );
      }
    }
    else if ( content instanceof byte[] )
    {
      ByteArrayInputStream stream = new ByteArrayInputStream((byte[])content);
      part = new BinaryPart ( stream );
    }
    return part;
  }

  public boolean isStructured()
  {
    return _structured;
  }
  public Map getSubParts()
  {
    return _subContent;
  }
  public Set getKeywords()
  {
    return _keywords;
  }
  public String getKind()
  {
    return _kind;
  }
  /**
   * Returns null unless the content is a stream, so it is safe to call on text parts.
   */
  public ByteArrayInputStream getBinaryContent()
  {
    ByteArrayInputStream bytes = null;
    if ( _content instanceof ByteArrayInputStream )
    {
      bytes = (ByteArrayInputStream)_content;
    }
    return bytes;
  }
  public String getStyle()
  {
    return _style;
  }

  /**
   * Throws ClassCastException for binary parts, whose content is a stream.
   */
  public String getTextContent()
  {
    return (String)_content;
  }

  public void setKind( String kind )
  {
    _kind = kind;
  }
  public void setKeywords( Set kws )
  {
    _keywords = kws;
  }
  /**
   * Creates the map on first use; adding again under the same name replaces the earlier subpart.
   */
  public void addSubPart( DocumentPart part, String name )
  {
    // bei der ersten Anlage Initialisieren
    if ( !_structured )
    {
      _structured = true;
      _subContent = new HashMap();
    }
    _subContent.put ( name, part );
  }
  public void addKeyword ( String keyword )
  {
    _keywords.add ( keyword );
  }
  /**
   * Adds to the current set, which may be a set passed into setKeywords and so shared with the
   * caller.
   */
  public void addKeywords ( Set keywords )
  {
    _keywords.addAll ( keywords );
  }
}
