package com.cyteto.documentmanagement;

import java.util.Dictionary;

/** ermöglicht die linearen Erzeugung von Dokumenten, indem sie ein Dokument
 * erzeugt, dieses aber erst übermitteln muss, bevor sie ein neues beginnen kann.
 */
public class DocumentFactory
{
  private Document _document;
  private StringBuffer _textCollector = new StringBuffer();
  /* Wenn wir in Tabellen sind, haben wir zusätzlichen Aufwand.
   */
  private boolean _intoATable = false;
  private String _parStyle;

  public DocumentFactory()
  {
    _document = new Document();
  }

  public Document getDocument()
  {
    return _document;
  }

  public void setTitle ( String t )
  {
    _document.setTitle ( t );
  }

  /** in unserem Fall ein nicht verschachtelter Handler */
  public void setTableRowBegin()
  {
    // Only the first row opens "<table>", so consecutive rows share one table until addParagraph
    // closes it.
    if ( !_intoATable )
    {
      insertString ( "<table>" );
      _intoATable = true;
    }
    insertString ( "<tr><td>" );
  }

  public void setTableCellEnd()
  {
    insertString ( "</td>" );
  }

  public void setTableRowEnd()
  {
    insertString ( "</tr>" );
  }

  public void setStyleCatalog( Dictionary styles )
  {
    _document.setStyles ( styles );
  }

  /**
   * Stil des jeweils folgenden Absatzes.
   */
  public void setParStyle( String style )
  {
    _parStyle = style;
  }

  /**
   * The paragraph style is not reset and carries over into the next document.
   */
  public void clear()
  {
    _document = new Document();
    _textCollector = new StringBuffer();
    _intoATable = false;
  }

  public void insertString ( String text )
  {
    // Auf Zelle folgt immer Zelle
    String collectedText = _textCollector.toString();
    // Text after a closed cell opens a new cell, so content between cells stays in a cell; closing
    // tags like "</tr>" are appended as they are.
    if ( collectedText.endsWith ( "</td>" ) && !text.startsWith ( "</" ) )
    {
      _textCollector.append ( "<td>" );
    }

    _textCollector.append ( text );
  }
  /** called if end of Paragraph reached */
  public void addParagraph()
  {
    String text = _textCollector.toString();
    if ( text.trim().length() > 0 )
    {
      /* wenn noch eine Tabelle angefangen wurde, muss evtl. text aufgeteilt werden.
       * Beispiel: Text <table> Kram </table> mehr Text (=text)
       */
      int posTable = text.indexOf ( "<table>" );
      if ( _intoATable && posTable > 0 ) // Text vor der Tabelle ist ein eigener Teil
      {
	addPart ( text.substring ( 0, posTable ) );
	text = text.substring ( posTable );
      }
      if ( text.endsWith ( "</tr>" ) ) // Tabelle zuende
      {
	text = text + "</table>";
	_intoATable = false;
      }
      else if ( _intoATable )
      {
	// muss die Tabelle geschlossen werden? Nicht, solange eine Zeile offen ist.
	if ( text.lastIndexOf ( "<tr>" ) > text.lastIndexOf ( "</tr>" ) )
	{
	  _textCollector = new StringBuffer ( text );
	  return;
	}
	int posLastTR = text.lastIndexOf ( "</tr>" ) + 5;
	String tableText = text.substring ( 0, posLastTR );
	tableText = tableText + "</table>";
	_intoATable = false;
	addPart ( tableText );
	text = text.substring ( posLastTR, text.length() );
      }

      addPart ( text );
    }
    // Collected text is discarded here, even when it was only whitespace; only an open table row
    // is kept.
    _textCollector = new StringBuffer();
  }
  public void addPart ( String text )
  {
    _document.addPart ( DocumentPart.newPart ( text, _parStyle ) );
  }

  public void addPart ( byte[] bytes )
  {
    _document.addPart ( DocumentPart.newPart ( bytes, null ) );
  }
}
