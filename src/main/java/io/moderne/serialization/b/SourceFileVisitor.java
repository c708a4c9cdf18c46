package io.moderne.serialization.b;

import org.openrewrite.Tree;
import org.openrewrite.TreeVisitor;

/**
 * The visitor the preprocessor runs first over every source file. It leaves what it visits as it
 * is.
 */
public class SourceFileVisitor extends TreeVisitor<Tree, Integer> {
}
