/*
 * Builds a small report through DocumentFactory's event calls, retypes Caption-styled paragraphs
 * as CAPTION parts, lets restructure pair the table with its caption, and prints every part. main
 * feeds the events and post-processes the result, and print formats one part as its kind, its
 * style and either its text or a byte count.
 */
import com.cyteto.documentmanagement.Document;
import com.cyteto.documentmanagement.DocumentFactory;
import com.cyteto.documentmanagement.DocumentPart;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

/**
 * Does a document reader's part: feeds DocumentFactory one document event by event, then lets the
 * document turn captions into CAPTION parts and bundle them with their tables.
 */
public class DocumentExample
{

  public static void main ( String[] args )
  {
    DocumentFactory factory = new DocumentFactory();
    factory.setTitle ( "Quarterly report" );
    Hashtable styles = new Hashtable();
    styles.put ( "Heading", "Chapter heading" );
    styles.put ( "Body", "Body text" );
    styles.put ( "Caption", "Caption of a table" );
    factory.setStyleCatalog ( styles );

    factory.setParStyle ( "Heading" );
    factory.insertString ( "Sales" );
    factory.addParagraph();
    factory.setParStyle ( "Body" );
    // Both strings land in the same paragraph, because the tests show consecutive insertString
    // calls being joined until addParagraph.
    factory.insertString ( "Sales grew " );
    factory.insertString ( "in every region." );
    factory.addParagraph();

    String[][] rows = { { "Region", "Sales" }, { "North", "120" } };
    // Each cell is closed by setTableCellEnd and each row is bracketed by setTableRowBegin and
    // setTableRowEnd. The rows gather into one open table until the addParagraph below closes it
    // as a single TABLE part.
    for ( int row = 0; row < rows.length; row++ )
    {
      factory.setTableRowBegin();
      for ( int cell = 0; cell < rows[row].length; cell++ )
      {
        factory.insertString ( rows[row][cell] );
        factory.setTableCellEnd();
      }
      factory.setTableRowEnd();
    }
    factory.addParagraph();
    factory.setParStyle ( "Caption" );
    factory.insertString ( "Table 1: sales by region" );
    factory.addParagraph();
    factory.addPart ( new byte[] { (byte)0x89, 'P', 'N', 'G' } );

    Document document = factory.getDocument();
    // Edits to this map are what changeTypes applies. restructure only bundles a table with a
    // CAPTION part that follows it, so the mapping and changeTypes must run before restructure.
    Map types = document.getStyleTypes();
    types.put ( "Caption", DocumentPart.CAPTION );
    document.changeTypes();
    document.restructure();

    System.out.println ( "Title: " + document.getTitle() );
    System.out.println ( "Texts: " + document.getTextAmount() + ", tables: "
                         + document.getTableAmount() + ", pictures: " + document.getPicAmount() );
    for ( Iterator iter = document.getPartIterator(); iter.hasNext(); )
    {
      DocumentPart part = (DocumentPart)iter.next();
      // A bundle holds its content in sub-parts keyed "table" and "title". Here the caption
      // paragraph follows the table, so both are present.
      if ( part.getKind().equals ( DocumentPart.TABLEBUNDLE ) )
      {
        System.out.println ( part.getKind() + ":" );
        print ( "  table ", (DocumentPart)part.getSubParts().get ( "table" ) );
        print ( "  title ", (DocumentPart)part.getSubParts().get ( "title" ) );
      }
      else
      {
        print ( "", part );
      }
    }
  }

  private static void print ( String prefix, DocumentPart part )
  {
    String content;
    // Text parts return null binary content, so a non-null stream marks a picture, and its
    // available() count is printed for the four bytes added above.
    if ( part.getBinaryContent() != null )
    {
      content = part.getBinaryContent().available() + " bytes";
    }
    else
    {
      content = part.getTextContent();
    }
    System.out.println ( prefix + part.getKind() + " [" + part.getStyle() + "] " + content );
  }
}
