/*
 * Tests that drive DocumentFactory with the same event calls a reader would make, then check the
 * Document it yields. They cover how paragraphs, table rows and byte arrays become TEXT, TABLE and
 * picture parts, that clear starts a fresh document, and how positional edits answer bad
 * positions. They also cover keyword storage, the style-to-kind mapping and the table bundling
 * done by restructure. The helpers emit one styled paragraph or one two-cell row, or read a part
 * by position, which Document addresses as a decimal string.
 */
package com.cyteto.documentmanagement;

import static org.junit.jupiter.api.Assertions.*;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

public class DocumentTest
{

  /**
   * The style is set before the text, so it applies to this paragraph and stays in effect for
   * later calls that set no style.
   */
  private static void paragraph ( DocumentFactory factory, String style, String text )
  {
    factory.setParStyle ( style );
    factory.insertString ( text );
    factory.addParagraph();
  }

  /**
   * Emits one two-cell row without calling addParagraph, so consecutive calls extend the same open
   * table.
   */
  private static void row ( DocumentFactory factory, String first, String second )
  {
    factory.setTableRowBegin();
    factory.insertString ( first );
    factory.setTableCellEnd();
    factory.insertString ( second );
    factory.setTableCellEnd();
    factory.setTableRowEnd();
  }

  /**
   * getPart returns null for a non-numeric key and throws IndexOutOfBoundsException past the end,
   * as partsAreEditedByPosition checks.
   */
  private static String text ( Document document, int position )
  {
    return document.getPart ( String.valueOf ( position ) ).getTextContent();
  }

  private static String kind ( Document document, int position )
  {
    return document.getPart ( String.valueOf ( position ) ).getKind();
  }

  @Test
  public void textParagraphsBecomeStyledTextParts()
  {
    DocumentFactory factory = new DocumentFactory();
    factory.setTitle ( "Report" );
    factory.setParStyle ( "Body" );
    // The two strings are concatenated as given, so the trailing space in "Hello " yields "Hello
    // world".
    factory.insertString ( "Hello " );
    factory.insertString ( "world" );
    factory.addParagraph();
    paragraph ( factory, "Heading", "  \t " );
    paragraph ( factory, "Heading", "Next" );

    Document document = factory.getDocument();
    assertEquals ( "Report", document.getTitle() );
    assertEquals ( 2, document.getSize() );
    assertEquals ( 2, document.getTextAmount() );
    assertEquals ( DocumentPart.TEXT, kind ( document, 0 ) );
    assertEquals ( "Body", document.getPart ( "0" ).getStyle() );
    assertEquals ( "Hello world", text ( document, 0 ) );
    // the white space paragraph is dropped and does not leak into the next one
    assertEquals ( "Next", text ( document, 1 ) );
  }

  @Test
  public void tableRowsBecomeOneTablePartAndTextAroundThemTextParts()
  {
    DocumentFactory factory = new DocumentFactory();
    factory.setParStyle ( "Body" );
    row ( factory, "a", "b" );
    row ( factory, "c", "d" );
    // This addParagraph closes rows a/b and c/d into TABLE part 0. The next row starts table 1,
    // and the "after" text ended by the following addParagraph becomes TEXT part 2.
    factory.addParagraph();
    row ( factory, "e", "f" );
    factory.insertString ( "after" );
    factory.addParagraph();
    // text before a row is a part of its own, and a paragraph that ends in an open row keeps it
    factory.insertString ( "lead" );
    factory.setTableRowBegin();
    factory.insertString ( "g" );
    factory.setTableCellEnd();
    factory.addParagraph();
    factory.setTableRowEnd();
    factory.addParagraph();

    Document document = factory.getDocument();
    // The tables are rows a to d, row e/f and row g, at positions 0, 1 and 4. The texts are
    // "after" at 2 and "lead" at 3, five parts in all.
    assertEquals ( 3, document.getTableAmount() );
    assertEquals ( 2, document.getTextAmount() );
    assertEquals ( "lead", text ( document, 3 ) );
    assertEquals ( "<table><tr><td>g</td></tr></table>", text ( document, 4 ) );
    assertEquals ( DocumentPart.TABLE, kind ( document, 0 ) );
    // Table parts carry no paragraph style even though Body was set, while the text part at 2
    // keeps it.
    assertNull ( document.getPart ( "0" ).getStyle() );
    assertEquals ( "<table><tr><td>a</td><td>b</td></tr><tr><td>c</td><td>d</td></tr></table>",
                   text ( document, 0 ) );
    assertEquals ( "<table><tr><td>e</td><td>f</td></tr></table>", text ( document, 1 ) );
    assertEquals ( DocumentPart.TEXT, kind ( document, 2 ) );
    assertEquals ( "Body", document.getPart ( "2" ).getStyle() );
    assertEquals ( "after", text ( document, 2 ) );
  }

  @Test
  public void bytesBecomeAPicturePart()
  {
    DocumentFactory factory = new DocumentFactory();
    paragraph ( factory, "Body", "text" );
    // The byte array becomes a picture part placed after the text paragraph, at position 1.
    factory.addPart ( new byte[] { 1, 2, 3 } );

    Document document = factory.getDocument();
    assertEquals ( 1, document.getPicAmount() );
    assertEquals ( 1, document.getTextAmount() );
    DocumentPart picture = document.getPart ( "1" );
    assertTrue ( picture instanceof BinaryPart );
    // Reading into a four-byte buffer returns 3, the number of bytes added, and leaves the last
    // slot at its zero default.
    byte[] read = new byte[4];
    assertEquals ( 3, picture.getBinaryContent().read ( read, 0, 4 ) );
    assertArrayEquals ( new byte[] { 1, 2, 3, 0 }, read );
    assertNull ( document.getPart ( "0" ).getBinaryContent() );
  }

  @Test
  public void clearStartsANewDocumentAndKeepsTheOldOne()
  {
    DocumentFactory factory = new DocumentFactory();
    factory.setTitle ( "First" );
    paragraph ( factory, "Body", "one" );
    // This row is left open when getDocument is called. The first document still has one part
    // afterwards, and the second holds only the TEXT part "two", so the pending row reaches
    // neither.
    factory.setTableRowBegin();
    factory.insertString ( "unfinished" );
    Document first = factory.getDocument();
    // clear resets the title to null but keeps the paragraph style. The document obtained before
    // it is not changed by later events.
    factory.clear();
    factory.insertString ( "two" );
    factory.addParagraph();

    Document second = factory.getDocument();
    assertNull ( second.getTitle() );
    assertEquals ( 1, second.getSize() );
    assertEquals ( DocumentPart.TEXT, kind ( second, 0 ) );
    assertEquals ( "two", text ( second, 0 ) );
    // the paragraph style carries over into the next document
    assertEquals ( "Body", second.getPart ( "0" ).getStyle() );
    assertEquals ( "First", first.getTitle() );
    assertEquals ( 1, first.getSize() );
    assertEquals ( "one", text ( first, 0 ) );
  }

  @Test
  public void partsAreEditedByPosition()
  {
    DocumentFactory factory = new DocumentFactory();
    paragraph ( factory, null, "a" );
    paragraph ( factory, null, "b" );
    paragraph ( factory, null, "c" );
    Document document = factory.getDocument();
    DocumentPart z = DocumentPart.newPart ( "z", null );
    assertNull ( document.getPart ( "x" ) );
    assertThrows ( IndexOutOfBoundsException.class, () -> document.getPart ( "3" ) );

    // setPart only replaces an existing position. Here 0 to 2 are valid, while the size itself, a
    // non-numeric key or a null part give false. After this call the list reads a z c.
    assertTrue ( document.setPart ( z, "1" ) );
    assertFalse ( document.setPart ( z, "3" ) );
    assertFalse ( document.setPart ( null, "0" ) );
    assertFalse ( document.setPart ( z, "x" ) );
    assertEquals ( "z", text ( document, 1 ) );

    // insertPart accepts 0 through size inclusive. Inserting at 0 gives z a z c, and inserting at
    // 4 appends to give z a z c z, so 6 is beyond the five parts.
    assertTrue ( document.insertPart ( z, "0" ) );
    assertTrue ( document.insertPart ( z, "4" ) );
    assertFalse ( document.insertPart ( z, "6" ) );
    assertFalse ( document.insertPart ( z, "-1" ) );
    assertFalse ( document.insertPart ( z, "x" ) );
    assertEquals ( 5, document.getSize() );
    assertEquals ( "a", text ( document, 1 ) );
    assertEquals ( "z", text ( document, 4 ) );
    assertEquals ( 3, document.getTextAmount() );

    // Deleting at 0 leaves a z c z, so 4 is now out of range. The swap of 0 and 2 then gives c z a
    // z.
    assertTrue ( document.deletePart ( "0" ) );
    assertFalse ( document.deletePart ( "4" ) );
    assertFalse ( document.deletePart ( "-1" ) );
    assertFalse ( document.deletePart ( "x" ) );
    assertEquals ( "a", text ( document, 0 ) );

    assertTrue ( document.swap ( "0", "2" ) );
    assertFalse ( document.swap ( "0", "4" ) );
    assertFalse ( document.swap ( "-1", "0" ) );
    assertFalse ( document.swap ( "x", "0" ) );
    assertFalse ( document.swap ( "0", "x" ) );
    assertEquals ( "c", text ( document, 0 ) );
    assertEquals ( "a", text ( document, 2 ) );
  }

  @Test
  public void keywordsAreKeptForDocumentAndParts()
  {
    Document document = new Document();
    document.addKeyword ( "report" );
    Set given = new HashSet();
    // setKeywords installs the given set itself. The earlier "report" is not carried over, and the
    // later addKeyword lands in that same set, leaving one entry.
    document.setKeywords ( given );
    document.addKeyword ( "sales" );
    assertSame ( given, document.getKeywords() );
    assertEquals ( 1, given.size() );

    DocumentPart part = DocumentPart.newPart ( "x", null );
    part.addKeyword ( "one" );
    Set more = new HashSet();
    more.add ( "two" );
    more.add ( "three" );
    // addKeywords merges into the part's own set, giving one plus two entries.
    part.addKeywords ( more );
    assertEquals ( 3, part.getKeywords().size() );
  }

  @Test
  public void restructureBundlesTablesWithTheCaptionAfterThem()
  {
    DocumentFactory factory = new DocumentFactory();
    // Before restructure the parts are caption lead, table a/b, captions c1 and c2, text, caption
    // c3 and table c/d, seven in all.
    paragraph ( factory, "Caption", "lead" );
    row ( factory, "a", "b" );
    factory.addParagraph();
    paragraph ( factory, "Caption", "c1" );
    paragraph ( factory, "Caption", "c2" );
    paragraph ( factory, "Body", "text" );
    paragraph ( factory, "Caption", "c3" );
    row ( factory, "c", "d" );
    factory.addParagraph();
    Document document = factory.getDocument();
    // The bundle's two keywords show that the table's and the following caption's keywords are
    // both merged into it.
    document.getPart ( "1" ).addKeyword ( "table" );
    document.getPart ( "2" ).addKeyword ( "caption" );
    document.getStyleTypes().put ( "Caption", DocumentPart.CAPTION );
    document.changeTypes();
    document.restructure();

    // Only the caption directly after a table joins it. c1 is absorbed, giving six parts, and c2
    // stays alone. c3 precedes the last table, so that bundle gets no title.
    assertEquals ( 6, document.getSize() );
    assertEquals ( 2, document.getTableAmount() );
    assertEquals ( DocumentPart.CAPTION, kind ( document, 0 ) );
    DocumentPart bundle = document.getPart ( "1" );
    assertEquals ( DocumentPart.TABLEBUNDLE, bundle.getKind() );
    Map sub = bundle.getSubParts();
    assertEquals ( "<table><tr><td>a</td><td>b</td></tr></table>",
                   ((DocumentPart)sub.get ( "table" )).getTextContent() );
    assertEquals ( "c1", ((DocumentPart)sub.get ( "title" )).getTextContent() );
    assertEquals ( 2, bundle.getKeywords().size() );
    assertEquals ( "c2", text ( document, 2 ) );
    assertEquals ( "c3", text ( document, 4 ) );
    assertEquals ( DocumentPart.TABLEBUNDLE, kind ( document, 5 ) );
    assertNull ( document.getPart ( "5" ).getSubParts().get ( "title" ) );
  }

  @Test
  public void usedStylesMapToTypesThatChangeTypesApplies()
  {
    DocumentFactory factory = new DocumentFactory();
    Hashtable styles = new Hashtable();
    styles.put ( "Body", "Body text" );
    styles.put ( "Note", "Note" );
    styles.put ( "Unused", "Not used" );
    factory.setStyleCatalog ( styles );
    paragraph ( factory, "Body", "a" );
    paragraph ( factory, "Note", "b" );
    paragraph ( factory, "Heading", "c" );
    // getUsedStyles keeps only styles that are both used and listed in the catalog, each mapped to
    // its description. Heading is missing from the catalog and Unused is never used, hence two
    // entries.
    Document document = factory.getDocument();

    Map used = document.getUsedStyles();
    assertEquals ( 2, used.size() );
    assertEquals ( "Body text", used.get ( "Body" ) );
    // getStyleTypes covers the same two styles, each defaulting to TEXT. Setting Note to CAPTION
    // retypes only the paragraph at 1, and the Heading paragraph, absent from the map, stays TEXT.
    Map types = document.getStyleTypes();
    assertEquals ( 2, types.size() );
    assertEquals ( DocumentPart.TEXT, types.get ( "Note" ) );
    types.put ( "Note", DocumentPart.CAPTION );
    document.changeTypes();
    assertEquals ( DocumentPart.TEXT, kind ( document, 0 ) );
    assertEquals ( DocumentPart.CAPTION, kind ( document, 1 ) );
    assertEquals ( DocumentPart.TEXT, kind ( document, 2 ) );
  }
}
