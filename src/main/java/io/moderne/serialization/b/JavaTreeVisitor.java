package io.moderne.serialization.b;

import org.openrewrite.java.JavaVisitor;

/**
 * The Java tree visitor the preprocessor runs over Java trees, and over the markers of other
 * files, before their types are de-duplicated. It leaves what it visits as it is.
 */
public class JavaTreeVisitor extends JavaVisitor<Integer> {
}
