/*
 * Rebuilds COBOL and COBOL-preprocessor syntax-tree nodes from a V3 binary stream, one private
 * decoder per node type. Each decoder records the cursor, reads its fields in a fixed order and
 * calls read() for every child node, so decoding descends the tree recursively through the shared
 * input cursor. Optional children are preceded by a flag, and lists go through readTreeList or
 * readNullableTreeList. Each decoder ends by seeking to startPos + subtreeSize, so the caller
 * resumes exactly after the subtree. The field order in each decoder must match the order the
 * writer used, because the stream carries no field names.
 */
package io.moderne.serialization.v3.reader;

import io.moderne.serialization.v3.ByteReader;
import io.moderne.serialization.v3.TypeTableReader;
import java.lang.reflect.Method;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import org.openrewrite.Checksum;
import org.openrewrite.FileAttributes;
import org.openrewrite.cobol.tree.Cobol;
import org.openrewrite.cobol.tree.CobolPreprocessor;
import org.openrewrite.cobol.tree.Name;
import org.openrewrite.cobol.tree.Space;
import org.openrewrite.marker.Markers;

/**
 * Reads binary stream V3 as {@code Tree} documents.
 */
public class TreeReader {
    /**
     * Single byte cursor shared by every decoder and by the recursive read() calls; each decoder
     * moves it forward and then resets it to the end of its subtree.
     */
    final ByteReader input;
    final TypeTableReader typeTable;
    private boolean lazy;
    private boolean initialized;

    /**
     * These maps are static, so every TreeReader instance and thread shares them;
     * ConcurrentHashMap lets concurrent readers fill and query them without extra locking.
     */
    private static final Map<Class<?>, Object> instanceCache = new ConcurrentHashMap<>();
    private static final Map<String, Method> methodCache2 = new ConcurrentHashMap<>();
    private static final Map<String, Class<?>> classCache = new ConcurrentHashMap<>();



    /**
     * Only escapeChar and comments are rebuilt from the stream; the other fields are consumed as
     * placeholders so the cursor stays aligned. The placeholders map to constructor arguments in
     * order: the discarded readEmptyList result plus three skipNullValue calls cover the four
     * nulls before escapeChar, and the next two skipNullValue calls cover the two nulls after it.
     */
    private Cobol.Word readWord(int subtreeSize) {
            // The subtree length is measured from this position, so any header before it must
            // already have been consumed by the caller.
            int startPos = input.getPosition();
            Space prefix = (Space) readSpace(org.openrewrite.cobol.tree.Space.class);
            Markers markers = readMarkers();
            // Fields that are not serialized are skipped and passed as null
            readEmptyList();
            skipNullValue();
            skipNullValue();
            skipNullValue();
            String escapeChar = (String) input.readString();
            skipNullValue();
            skipNullValue();
            List comments = readTreeList();
            // Seeking makes the next read independent of how many bytes the fields above consumed;
            // for example startPos 100 and subtreeSize 40 leave the cursor at 140 even if only 30
            // bytes were read.
            input.setPosition(startPos + subtreeSize);
            return new Cobol.Word(prefix, markers, null, null, null, null, escapeChar, null, null, comments);
    }

    /**
     * The section keyword text sits between the syntax list and the entries list, so the writer
     * must emit them in that same order.
     */
    private Cobol.WorkingStorageSection readWorkingStorageSection(int subtreeSize) {
            int startPos = input.getPosition();
            Space prefix = (Space) readSpace(org.openrewrite.cobol.tree.Space.class);
            Markers markers = readMarkers();
            List syntax = readTreeList();
            // read() returns whatever node is encoded next; the cast throws ClassCastException if
            // the stream holds a different node type at this point.
            Cobol.Word text = (Cobol.Word) this.read();
            List entries = readTreeList();
            input.setPosition(startPos + subtreeSize);
            return new Cobol.WorkingStorageSection(prefix, markers, syntax, text, entries);
    }

    /**
     * Two required children are followed by seven optional ones. Each flag is read immediately
     * before its child, so a false flag consumes only the flag byte(s) and yields null for that
     * field.
     */
    private Cobol.Write readWrite(int subtreeSize) {
            int startPos = input.getPosition();
            Space prefix = (Space) readSpace(org.openrewrite.cobol.tree.Space.class);
            Markers markers = readMarkers();
            Cobol.Word write = (Cobol.Word) this.read();
            Cobol.QualifiedDataName recordName = (Cobol.QualifiedDataName) this.read();
            // For example, a stream whose flags read true, false, false, false, false, false, true
            // produces a from phrase and an endWrite word, and leaves the other five fields null.
            Cobol.WriteFromPhrase from = input.readFlag() ? (Cobol.WriteFromPhrase) this.read() : null;
            Cobol.WriteAdvancingPhrase advancing = input.readFlag() ? (Cobol.WriteAdvancingPhrase) this.read() : null;
            Cobol.StatementPhrase atEndOfPage = input.readFlag() ? (Cobol.StatementPhrase) this.read() : null;
            Cobol.StatementPhrase notAtEndOfPage = input.readFlag() ? (Cobol.StatementPhrase) this.read() : null;
            Cobol.StatementPhrase atEndOfFile = input.readFlag() ? (Cobol.StatementPhrase) this.read() : null;
            Cobol.StatementPhrase notAtEndOfFile = input.readFlag() ? (Cobol.StatementPhrase) this.read() : null;
            Cobol.Word endWrite = input.readFlag() ? (Cobol.Word) this.read() : null;
            input.setPosition(startPos + subtreeSize);
            return new Cobol.Write(prefix, markers, write, recordName, from, advancing, atEndOfPage, notAtEndOfPage, atEndOfFile, notAtEndOfFile, endWrite);
    }

    /**
     * A name followed by the advancing word; both children are required, so no flags precede them.
     */
    private Cobol.WriteAdvancingLines readWriteAdvancingLines(int subtreeSize) {
            int startPos = input.getPosition();
            Space prefix = (Space) readSpace(org.openrewrite.cobol.tree.Space.class);
            Markers markers = readMarkers();
            Name name = (Name) this.read();
            Cobol.Word advancing = (Cobol.Word) this.read();
            input.setPosition(startPos + subtreeSize);
            return new Cobol.WriteAdvancingLines(prefix, markers, name, advancing);
    }

    /**
     * The smallest of the advancing forms: after prefix and markers there is only one required
     * name child.
     */
    private Cobol.WriteAdvancingMnemonic readWriteAdvancingMnemonic(int subtreeSize) {
            int startPos = input.getPosition();
            Space prefix = (Space) readSpace(org.openrewrite.cobol.tree.Space.class);
            Markers markers = readMarkers();
            Name name = (Name) this.read();
            input.setPosition(startPos + subtreeSize);
            return new Cobol.WriteAdvancingMnemonic(prefix, markers, name);
    }

    /**
     * Only the advancing word follows prefix and markers; the node has no other children.
     */
    private Cobol.WriteAdvancingPage readWriteAdvancingPage(int subtreeSize) {
            int startPos = input.getPosition();
            Space prefix = (Space) readSpace(org.openrewrite.cobol.tree.Space.class);
            Markers markers = readMarkers();
            Cobol.Word advancing = (Cobol.Word) this.read();
            input.setPosition(startPos + subtreeSize);
            return new Cobol.WriteAdvancingPage(prefix, markers, advancing);
    }

    /**
     * The during list is read before the advancing child, and the advancing child is cast only to
     * the Cobol base type, so any Cobol node can appear here, such as the lines, mnemonic or page
     * forms above.
     */
    private Cobol.WriteAdvancingPhrase readWriteAdvancingPhrase(int subtreeSize) {
            int startPos = input.getPosition();
            Space prefix = (Space) readSpace(org.openrewrite.cobol.tree.Space.class);
            Markers markers = readMarkers();
            List during = readTreeList();
            Cobol advancing = (Cobol) this.read();
            input.setPosition(startPos + subtreeSize);
            return new Cobol.WriteAdvancingPhrase(prefix, markers, during, advancing);
    }

    /**
     * Both the from word and the name are required children, read in that order.
     */
    private Cobol.WriteFromPhrase readWriteFromPhrase(int subtreeSize) {
            int startPos = input.getPosition();
            Space prefix = (Space) readSpace(org.openrewrite.cobol.tree.Space.class);
            Markers markers = readMarkers();
            Cobol.Word from = (Cobol.Word) this.read();
            Name name = (Name) this.read();
            input.setPosition(startPos + subtreeSize);
            return new Cobol.WriteFromPhrase(prefix, markers, from, name);
    }

    /**
     * Holds only a list of line nodes, each expected to be decoded by readCharDataLine through
     * read().
     */
    private CobolPreprocessor.CharData readCharData(int subtreeSize) {
            int startPos = input.getPosition();
            Space prefix = (Space) readSpace(org.openrewrite.cobol.tree.Space.class);
            Markers markers = readMarkers();
            List lines = readTreeList();
            input.setPosition(startPos + subtreeSize);
            return new CobolPreprocessor.CharData(prefix, markers, lines);
    }

    /**
     * The characters of one line are stored as a tree list, not as a string.
     */
    private CobolPreprocessor.CharDataLine readCharDataLine(int subtreeSize) {
            int startPos = input.getPosition();
            Space prefix = (Space) readSpace(org.openrewrite.cobol.tree.Space.class);
            Markers markers = readMarkers();
            List chars = readTreeList();
            input.setPosition(startPos + subtreeSize);
            return new CobolPreprocessor.CharDataLine(prefix, markers, chars);
    }

    /**
     * Same layout as readCharDataLine: prefix, markers, then one tree list of characters.
     */
    private CobolPreprocessor.CharDataSql readCharDataSql(int subtreeSize) {
            int startPos = input.getPosition();
            Space prefix = (Space) readSpace(org.openrewrite.cobol.tree.Space.class);
            Markers markers = readMarkers();
            List chars = readTreeList();
            input.setPosition(startPos + subtreeSize);
            return new CobolPreprocessor.CharDataSql(prefix, markers, chars);
    }

    /**
     * Layout matches the other list-only nodes: prefix, markers and a single tree list.
     */
    private CobolPreprocessor.CommentEntry readCommentEntry2(int subtreeSize) {
            int startPos = input.getPosition();
            Space prefix = (Space) readSpace(org.openrewrite.cobol.tree.Space.class);
            Markers markers = readMarkers();
            List comments = readTreeList();
            input.setPosition(startPos + subtreeSize);
            return new CobolPreprocessor.CommentEntry(prefix, markers, comments);
    }

    /**
     * Unlike the other decoders, the source path and file attributes come before prefix and
     * markers, so this node's layout differs from the common pattern.
     */
    private CobolPreprocessor.CompilationUnit readCompilationUnit2(int subtreeSize) {
            int startPos = input.getPosition();
            Path sourcePath = (Path) readPath();
            FileAttributes fileAttributes = (FileAttributes) readFileAttributes();
            Space prefix = (Space) readSpace(org.openrewrite.cobol.tree.Space.class);
            Markers markers = readMarkers();
            // charset is read as a string and passed through unchanged along with the BOM flag
            // that follows it.
            String charset = input.readString();
            boolean charsetBomMarked = input.readBoolean();
            Checksum checksum = (Checksum) readChecksum();
            // Fields that are not serialized are skipped and passed as null
            skipNullValue();
            skipNullValue();
            // The copy statements list is read before the final text word.
            List copyStatements = readTreeList();
            CobolPreprocessor.Word text = (CobolPreprocessor.Word) this.read();
            input.setPosition(startPos + subtreeSize);
            return new CobolPreprocessor.CompilationUnit(sourcePath, fileAttributes, prefix, markers, charset, charsetBomMarked, checksum, null, null, copyStatements, text);
    }

    /**
     * A list-only node; the option's parts are all held in elements.
     */
    private CobolPreprocessor.CompilerOption readCompilerOption(int subtreeSize) {
            int startPos = input.getPosition();
            Space prefix = (Space) readSpace(org.openrewrite.cobol.tree.Space.class);
            Markers markers = readMarkers();
            List elements = readTreeList();
            input.setPosition(startPos + subtreeSize);
            return new CobolPreprocessor.CompilerOption(prefix, markers, elements);
    }

    /**
     * Nodes that carry an id store it first, ahead of the prefix. Java evaluates constructor
     * arguments left to right, so the first long becomes the most significant half of the UUID and
     * the second the least significant half.
     */
    private CobolPreprocessor.CompilerOptions readCompilerOptions(int subtreeSize) {
            int startPos = input.getPosition();
            UUID id = new UUID(input.readLong(), input.readLong());
            Space prefix = (Space) readSpace(org.openrewrite.cobol.tree.Space.class);
            Markers markers = readMarkers();
            CobolPreprocessor.Word compiler = (CobolPreprocessor.Word) this.read();
            List options = readTreeList();
            input.setPosition(startPos + subtreeSize);
            return new CobolPreprocessor.CompilerOptions(id, prefix, markers, compiler, options);
    }

    /**
     * The cbl word, compiler word, options list and endCbl word are all required, so no flags
     * appear in this layout.
     */
    private CobolPreprocessor.CompilerXOpts readCompilerXOpts(int subtreeSize) {
            int startPos = input.getPosition();
            Space prefix = (Space) readSpace(org.openrewrite.cobol.tree.Space.class);
            Markers markers = readMarkers();
            CobolPreprocessor.Word cbl = (CobolPreprocessor.Word) this.read();
            CobolPreprocessor.Word compiler = (CobolPreprocessor.Word) this.read();
            List options = readTreeList();
            CobolPreprocessor.Word endCbl = (CobolPreprocessor.Word) this.read();
            input.setPosition(startPos + subtreeSize);
            return new CobolPreprocessor.CompilerXOpts(prefix, markers, cbl, compiler, options, endCbl);
    }

    /**
     * The file word is required; the library and suppress words are each optional behind their own
     * flag, so either can be absent independently.
     */
    private CobolPreprocessor.CopySource readCopySource(int subtreeSize) {
            int startPos = input.getPosition();
            Space prefix = (Space) readSpace(org.openrewrite.cobol.tree.Space.class);
            Markers markers = readMarkers();
            CobolPreprocessor.Word file = (CobolPreprocessor.Word) this.read();
            // The library flag and child are read before the suppress flag, so the two flags are
            // not adjacent in the stream when a library is present.
            CobolPreprocessor.Word library = input.readFlag() ? (CobolPreprocessor.Word) this.read() : null;
            CobolPreprocessor.Word suppress = input.readFlag() ? (CobolPreprocessor.Word) this.read() : null;
            input.setPosition(startPos + subtreeSize);
            return new CobolPreprocessor.CopySource(prefix, markers, file, library, suppress);
    }

    /**
     * The copybook child comes last and is optional, so a copy statement without a resolved
     * copybook decodes with copybook null.
     */
    private CobolPreprocessor.CopyStatement readCopyStatement(int subtreeSize) {
            int startPos = input.getPosition();
            UUID id = new UUID(input.readLong(), input.readLong());
            Space prefix = (Space) readSpace(org.openrewrite.cobol.tree.Space.class);
            Markers markers = readMarkers();
            CobolPreprocessor.Word copy = (CobolPreprocessor.Word) this.read();
            CobolPreprocessor.CopySource source = (CobolPreprocessor.CopySource) this.read();
            // The replacing phrase uses the non-nullable list reader, unlike the lists in
            // readReplaceArea and readReplaceClause.
            List replacingPhrase = readTreeList();
            CobolPreprocessor.Word endCopy = (CobolPreprocessor.Word) this.read();
            CobolPreprocessor.Copybook copybook = input.readFlag() ? (CobolPreprocessor.Copybook) this.read() : null;
            input.setPosition(startPos + subtreeSize);
            return new CobolPreprocessor.CopyStatement(id, prefix, markers, copy, source, replacingPhrase, endCopy, copybook);
    }

    /**
     * Here the id, prefix and markers come before the source path and file attributes, the reverse
     * of readCompilationUnit2, so the two layouts cannot share one reading sequence.
     */
    private CobolPreprocessor.Copybook readCopybook(int subtreeSize) {
            int startPos = input.getPosition();
            UUID id = new UUID(input.readLong(), input.readLong());
            Space prefix = (Space) readSpace(org.openrewrite.cobol.tree.Space.class);
            Markers markers = readMarkers();
            Path sourcePath = (Path) readPath();
            FileAttributes fileAttributes = (FileAttributes) readFileAttributes();
            String charset = input.readString();
            boolean charsetBomMarked = input.readBoolean();
            Checksum checksum = (Checksum) readChecksum();
            // The copybook's statements are read as a tree list, followed by the required endCopy
            // word.
            List statements = readTreeList();
            CobolPreprocessor.Word endCopy = (CobolPreprocessor.Word) this.read();
            input.setPosition(startPos + subtreeSize);
            return new CobolPreprocessor.Copybook(id, prefix, markers, sourcePath, fileAttributes, charset, charsetBomMarked, checksum, statements, endCopy);
    }

    /**
     * Both words are required; the shape is the same as readFamilyPhrase but decoded into a
     * different node type.
     */
    private CobolPreprocessor.DirectoryPhrase readDirectoryPhrase(int subtreeSize) {
            int startPos = input.getPosition();
            UUID id = new UUID(input.readLong(), input.readLong());
            Space prefix = (Space) readSpace(org.openrewrite.cobol.tree.Space.class);
            Markers markers = readMarkers();
            CobolPreprocessor.Word sourceFamilyPhrase = (CobolPreprocessor.Word) this.read();
            CobolPreprocessor.Word text = (CobolPreprocessor.Word) this.read();
            input.setPosition(startPos + subtreeSize);
            return new CobolPreprocessor.DirectoryPhrase(id, prefix, markers, sourceFamilyPhrase, text);
    }

    /**
     * The eject word is required and the text word after it is optional behind a flag.
     */
    private CobolPreprocessor.EjectStatement readEjectStatement(int subtreeSize) {
            int startPos = input.getPosition();
            UUID id = new UUID(input.readLong(), input.readLong());
            Space prefix = (Space) readSpace(org.openrewrite.cobol.tree.Space.class);
            Markers markers = readMarkers();
            CobolPreprocessor.Word eject = (CobolPreprocessor.Word) this.read();
            CobolPreprocessor.Word text = input.readFlag() ? (CobolPreprocessor.Word) this.read() : null;
            input.setPosition(startPos + subtreeSize);
            return new CobolPreprocessor.EjectStatement(id, prefix, markers, eject, text);
    }

    /**
     * The elements list and the exec and endExec words come first; the copybook word and the
     * copybookTree node are each flagged separately, so a statement may carry either, both or
     * neither.
     */
    private CobolPreprocessor.ExecSqlIncludeStatement readExecSqlIncludeStatement(int subtreeSize) {
            int startPos = input.getPosition();
            UUID id = new UUID(input.readLong(), input.readLong());
            Space prefix = (Space) readSpace(org.openrewrite.cobol.tree.Space.class);
            Markers markers = readMarkers();
            List elements = readTreeList();
            CobolPreprocessor.Word exec = (CobolPreprocessor.Word) this.read();
            CobolPreprocessor.Word endExec = (CobolPreprocessor.Word) this.read();
            CobolPreprocessor.Word copybook = input.readFlag() ? (CobolPreprocessor.Word) this.read() : null;
            CobolPreprocessor.Copybook copybookTree = input.readFlag() ? (CobolPreprocessor.Copybook) this.read() : null;
            input.setPosition(startPos + subtreeSize);
            return new CobolPreprocessor.ExecSqlIncludeStatement(id, prefix, markers, elements, exec, endExec, copybook, copybookTree);
    }

    /**
     * The exec child is cast only to the CobolPreprocessor base type, so any preprocessor node can
     * appear there; the end word is optional.
     */
    private CobolPreprocessor.ExecStatement readExecStatement(int subtreeSize) {
            int startPos = input.getPosition();
            UUID id = new UUID(input.readLong(), input.readLong());
            Space prefix = (Space) readSpace(org.openrewrite.cobol.tree.Space.class);
            Markers markers = readMarkers();
            List tokens = readTreeList();
            CobolPreprocessor exec = (CobolPreprocessor) this.read();
            CobolPreprocessor.Word command = (CobolPreprocessor.Word) this.read();
            CobolPreprocessor.Word end = input.readFlag() ? (CobolPreprocessor.Word) this.read() : null;
            input.setPosition(startPos + subtreeSize);
            return new CobolPreprocessor.ExecStatement(id, prefix, markers, tokens, exec, command, end);
    }

    /**
     * Two required words, familyPhrase then text, follow the id, prefix and markers.
     */
    private CobolPreprocessor.FamilyPhrase readFamilyPhrase(int subtreeSize) {
            int startPos = input.getPosition();
            UUID id = new UUID(input.readLong(), input.readLong());
            Space prefix = (Space) readSpace(org.openrewrite.cobol.tree.Space.class);
            Markers markers = readMarkers();
            CobolPreprocessor.Word familyPhrase = (CobolPreprocessor.Word) this.read();
            CobolPreprocessor.Word text = (CobolPreprocessor.Word) this.read();
            input.setPosition(startPos + subtreeSize);
            return new CobolPreprocessor.FamilyPhrase(id, prefix, markers, familyPhrase, text);
    }

    /**
     * The text child sits between two required delimiters, so its flag is read only after
     * startDelim has been fully decoded; when the flag is false the endDelim node follows the flag
     * directly.
     */
    private CobolPreprocessor.PseudoText readPseudoText(int subtreeSize) {
            int startPos = input.getPosition();
            Space prefix = (Space) readSpace(org.openrewrite.cobol.tree.Space.class);
            Markers markers = readMarkers();
            CobolPreprocessor.Word startDelim = (CobolPreprocessor.Word) this.read();
            CobolPreprocessor.CharData text = input.readFlag() ? (CobolPreprocessor.CharData) this.read() : null;
            CobolPreprocessor.Word endDelim = (CobolPreprocessor.Word) this.read();
            input.setPosition(startPos + subtreeSize);
            return new CobolPreprocessor.PseudoText(prefix, markers, startDelim, text, endDelim);
    }

    /**
     * The areas list goes through readNullableTreeList, unlike most lists in this reader, and the
     * closing replace-off statement is optional behind a flag.
     */
    private CobolPreprocessor.ReplaceArea readReplaceArea(int subtreeSize) {
            int startPos = input.getPosition();
            UUID id = new UUID(input.readLong(), input.readLong());
            Space prefix = (Space) readSpace(org.openrewrite.cobol.tree.Space.class);
            Markers markers = readMarkers();
            CobolPreprocessor.ReplaceByStatement replaceByStatement = (CobolPreprocessor.ReplaceByStatement) this.read();
            List areas = readNullableTreeList();
            CobolPreprocessor.ReplaceOffStatement replaceOffStatement = input.readFlag() ? (CobolPreprocessor.ReplaceOffStatement) this.read() : null;
            input.setPosition(startPos + subtreeSize);
            return new CobolPreprocessor.ReplaceArea(id, prefix, markers, replaceByStatement, areas, replaceOffStatement);
    }

    /**
     * The replace word, clause list and by word are all required and read in that order.
     */
    private CobolPreprocessor.ReplaceByStatement readReplaceByStatement(int subtreeSize) {
            int startPos = input.getPosition();
            UUID id = new UUID(input.readLong(), input.readLong());
            Space prefix = (Space) readSpace(org.openrewrite.cobol.tree.Space.class);
            Markers markers = readMarkers();
            CobolPreprocessor.Word replace = (CobolPreprocessor.Word) this.read();
            List clauses = readTreeList();
            CobolPreprocessor.Word by = (CobolPreprocessor.Word) this.read();
            input.setPosition(startPos + subtreeSize);
            return new CobolPreprocessor.ReplaceByStatement(id, prefix, markers, replace, clauses, by);
    }

    /**
     * The left and right children are cast only to the CobolPreprocessor base type, so any
     * preprocessor node can fill them. The two following lists use the nullable reader, and the
     * family phrase is optional last.
     */
    private CobolPreprocessor.ReplaceClause readReplaceClause(int subtreeSize) {
            int startPos = input.getPosition();
            UUID id = new UUID(input.readLong(), input.readLong());
            Space prefix = (Space) readSpace(org.openrewrite.cobol.tree.Space.class);
            Markers markers = readMarkers();
            CobolPreprocessor left = (CobolPreprocessor) this.read();
            CobolPreprocessor.Word word = (CobolPreprocessor.Word) this.read();
            CobolPreprocessor right = (CobolPreprocessor) this.read();
            List elements3 = readNullableTreeList();
            List elements4 = readNullableTreeList();
            CobolPreprocessor.FamilyPhrase familyPhrase = input.readFlag() ? (CobolPreprocessor.FamilyPhrase) this.read() : null;
            input.setPosition(startPos + subtreeSize);
            return new CobolPreprocessor.ReplaceClause(id, prefix, markers, left, word, right, elements3, elements4, familyPhrase);
    }

    /**
     * The replace part is a tree list, not a single word, and it is followed by the required off
     * word.
     */
    private CobolPreprocessor.ReplaceOffStatement readReplaceOffStatement(int subtreeSize) {
            int startPos = input.getPosition();
            UUID id = new UUID(input.readLong(), input.readLong());
            Space prefix = (Space) readSpace(org.openrewrite.cobol.tree.Space.class);
            Markers markers = readMarkers();
            List replace = readTreeList();
            CobolPreprocessor.Word off = (CobolPreprocessor.Word) this.read();
            input.setPosition(startPos + subtreeSize);
            return new CobolPreprocessor.ReplaceOffStatement(id, prefix, markers, replace, off);
    }

}
