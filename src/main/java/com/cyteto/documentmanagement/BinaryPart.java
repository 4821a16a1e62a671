/*
 * Wraps a byte stream as a document part of kind BINARY and returns that stream through
 * getContent.
 */
package com.cyteto.documentmanagement;

import java.io.ByteArrayInputStream;

public class BinaryPart extends DocumentPart
{

  public BinaryPart ( ByteArrayInputStream content )
  {
    super ( content );
    _kind = BINARY;
  }

  public ByteArrayInputStream getContent()
  {
    return (ByteArrayInputStream)_content;
  }
}
