/*
 * Rebuilds COBOL and COBOL-preprocessor syntax tree nodes from a positioned byte stream, with one
 * private reader per node type. Each reader notes where the node body starts and reads the node's
 * fields in a fixed order through the shared input. Child nodes come through readTree and the list
 * readers. The reader then jumps to the start plus the given subtree size, so the next read begins
 * just past this node. Each optional child is preceded by its own presence flag, and several
 * preprocessor node kinds begin with a UUID built from two longs. The stream does not name its
 * fields, so the read order in every method must match the order in which the bytes were written.
 */
package io.moderne.serialization.v3.reader;

import io.moderne.serialization.v3.ByteReader;
import io.moderne.serialization.v3.TypeTableReader;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Reads the COBOL tree nodes from the byte stream.
 */
public final class TreeReader2 {
    /**
     * Cursor shared by every reader method. Each method advances it while reading and then sets it
     * outright, so calls on one instance must run one at a time.
     */
    private ByteReader input;
    private TypeTableReader typeTable;
    private boolean primaryOption;
    private boolean secondaryOption;
    /**
     * These three caches are static, so every instance shares them. ConcurrentHashMap lets threads
     * read and fill them together, but it rejects null keys and null values.
     */
    private static final Map<Class<?>, Object> OBJECT_CACHE = new ConcurrentHashMap<>();
    private static final Map<Class<?>, Method> METHOD_CACHE = new ConcurrentHashMap<>();
    private static final Map<String, Class<?>> CLASS_CACHE = new ConcurrentHashMap<>();

    /**
     * The stream layout holds ten slots: prefix, markers, a skipped list, three skipped objects,
     * the text, two more skipped objects, and the errors list. The skipped slots reach the
     * constructor as null in the same positions: four nulls after markers and two after text.
     */
    private org.openrewrite.cobol.tree.Cobol.Word readWord(int subtreeSize) {
        // Recorded before any field is read, so the node's end can be computed as startPos +
        // subtreeSize. For example, a body starting at 100 with size 40 leaves the input at 140,
        // however many bytes the field reads used.
        int startPos = input.getPosition();
        
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        org.openrewrite.marker.Markers markers = readMarkers();
        // These fields are present in the stream but not used by the node
        readNullList();
        readNullObject();
        readNullObject();
        readNullObject();
        // The text is the only value kept between the skipped slots. Reading one more or one fewer
        // placeholder before it would shift every later field by a slot.
        String text = input.readString();
        readNullObject();
        readNullObject();
        // Raw List types go unchecked into the constructor, so the elements are whatever
        // readTreeList produced.
        List errors = readTreeList();
        
        // Moves to the node's end instead of relying on the bytes the reads consumed. Bytes of
        // this node that the reads above did not cover are skipped, and the next sibling starts
        // where the writer put it.
        input.setPosition(startPos + subtreeSize);
        return new org.openrewrite.cobol.tree.Cobol.Word(prefix, markers, null, null, null, null, text, null, null, errors);
    }
    
    /**
     * Reads a list, a required Word, then another list. None of them has a presence flag, so each
     * must appear in the stream.
     */
    private org.openrewrite.cobol.tree.Cobol.WorkingStorageSection readWorkingStorageSection(int subtreeSize) {
        int startPos = input.getPosition();
        
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        org.openrewrite.marker.Markers markers = readMarkers();
        List words = readTreeList();
        // readTree's result is cast to Word; a node of any other class in this slot throws
        // ClassCastException.
        org.openrewrite.cobol.tree.Cobol.Word value = (org.openrewrite.cobol.tree.Cobol.Word) readTree();
        List dataDescriptionEntries = readTreeList();
        
        input.setPosition(startPos + subtreeSize);
        return new org.openrewrite.cobol.tree.Cobol.WorkingStorageSection(prefix, markers, words, value, dataDescriptionEntries);
    }
    
    /**
     * Reads keyword and record name without flags, then seven optional parts. Each optional part
     * is gated by its own presence flag, read just before it, and the end word comes last.
     */
    private org.openrewrite.cobol.tree.Cobol.Write readWrite(int subtreeSize) {
        int startPos = input.getPosition();
        
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        org.openrewrite.marker.Markers markers = readMarkers();
        org.openrewrite.cobol.tree.Cobol.Word keyword = (org.openrewrite.cobol.tree.Cobol.Word) readTree();
        org.openrewrite.cobol.tree.Cobol.QualifiedDataName recordName = (org.openrewrite.cobol.tree.Cobol.QualifiedDataName) readTree();
        // When readPresence returns false, no child bytes are read and the field is null. Flags
        // and children alternate, so a Write carrying only an end word holds six false flags, then
        // a true flag, then that Word.
        org.openrewrite.cobol.tree.Cobol.WriteFromPhrase from = input.readPresence() ? (org.openrewrite.cobol.tree.Cobol.WriteFromPhrase) readTree() : null;
        org.openrewrite.cobol.tree.Cobol.WriteAdvancingPhrase beforeAfterPhrase = input.readPresence() ? (org.openrewrite.cobol.tree.Cobol.WriteAdvancingPhrase) readTree() : null;
        org.openrewrite.cobol.tree.Cobol.StatementPhrase atEndOfPageCodePhrase = input.readPresence() ? (org.openrewrite.cobol.tree.Cobol.StatementPhrase) readTree() : null;
        org.openrewrite.cobol.tree.Cobol.StatementPhrase notAtEndOfPageCodePhrase = input.readPresence() ? (org.openrewrite.cobol.tree.Cobol.StatementPhrase) readTree() : null;
        org.openrewrite.cobol.tree.Cobol.StatementPhrase atEopCodePhrase = input.readPresence() ? (org.openrewrite.cobol.tree.Cobol.StatementPhrase) readTree() : null;
        org.openrewrite.cobol.tree.Cobol.StatementPhrase notAtEopCodePhrase = input.readPresence() ? (org.openrewrite.cobol.tree.Cobol.StatementPhrase) readTree() : null;
        org.openrewrite.cobol.tree.Cobol.Word end = input.readPresence() ? (org.openrewrite.cobol.tree.Cobol.Word) readTree() : null;
        
        input.setPosition(startPos + subtreeSize);
        return new org.openrewrite.cobol.tree.Cobol.Write(prefix, markers, keyword, recordName, from, beforeAfterPhrase, atEndOfPageCodePhrase, notAtEndOfPageCodePhrase, atEopCodePhrase, notAtEopCodePhrase, end);
    }
    
    /**
     * lines is cast to the Name type, so any node implementing Name fits this slot. The advancing
     * word follows it with no flag.
     */
    private org.openrewrite.cobol.tree.Cobol.WriteAdvancingLines readWriteAdvancingLines(int subtreeSize) {
        int startPos = input.getPosition();
        
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        org.openrewrite.marker.Markers markers = readMarkers();
        org.openrewrite.cobol.tree.Name lines = (org.openrewrite.cobol.tree.Name) readTree();
        org.openrewrite.cobol.tree.Cobol.Word advancing = (org.openrewrite.cobol.tree.Cobol.Word) readTree();
        
        input.setPosition(startPos + subtreeSize);
        return new org.openrewrite.cobol.tree.Cobol.WriteAdvancingLines(prefix, markers, lines, advancing);
    }
    
    /**
     * A single required Name follows markers; nothing else is read before the reset.
     */
    private org.openrewrite.cobol.tree.Cobol.WriteAdvancingMnemonic readWriteAdvancingMnemonic(int subtreeSize) {
        int startPos = input.getPosition();
        
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        org.openrewrite.marker.Markers markers = readMarkers();
        org.openrewrite.cobol.tree.Name mnemonicName = (org.openrewrite.cobol.tree.Name) readTree();
        
        input.setPosition(startPos + subtreeSize);
        return new org.openrewrite.cobol.tree.Cobol.WriteAdvancingMnemonic(prefix, markers, mnemonicName);
    }
    
    /**
     * Only one required keyword Word follows prefix and markers.
     */
    private org.openrewrite.cobol.tree.Cobol.WriteAdvancingPage readWriteAdvancingPage(int subtreeSize) {
        int startPos = input.getPosition();
        
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        org.openrewrite.marker.Markers markers = readMarkers();
        org.openrewrite.cobol.tree.Cobol.Word keyword = (org.openrewrite.cobol.tree.Cobol.Word) readTree();
        
        input.setPosition(startPos + subtreeSize);
        return new org.openrewrite.cobol.tree.Cobol.WriteAdvancingPage(prefix, markers, keyword);
    }
    
    /**
     * The keywords list is read before the advancing node. The advancing node is cast only to the
     * Cobol base type, so any Cobol node kind is accepted there.
     */
    private org.openrewrite.cobol.tree.Cobol.WriteAdvancingPhrase readWriteAdvancingPhrase(int subtreeSize) {
        int startPos = input.getPosition();
        
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        org.openrewrite.marker.Markers markers = readMarkers();
        List keywords = readTreeList();
        org.openrewrite.cobol.tree.Cobol advancing = (org.openrewrite.cobol.tree.Cobol) readTree();
        
        input.setPosition(startPos + subtreeSize);
        return new org.openrewrite.cobol.tree.Cobol.WriteAdvancingPhrase(prefix, markers, keywords, advancing);
    }
    
    /**
     * Keyword and source name are both required and are read in that order, the Name after the
     * Word.
     */
    private org.openrewrite.cobol.tree.Cobol.WriteFromPhrase readWriteFromPhrase(int subtreeSize) {
        int startPos = input.getPosition();
        
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        org.openrewrite.marker.Markers markers = readMarkers();
        org.openrewrite.cobol.tree.Cobol.Word keyword = (org.openrewrite.cobol.tree.Cobol.Word) readTree();
        org.openrewrite.cobol.tree.Name from = (org.openrewrite.cobol.tree.Name) readTree();
        
        input.setPosition(startPos + subtreeSize);
        return new org.openrewrite.cobol.tree.Cobol.WriteFromPhrase(prefix, markers, keyword, from);
    }
    
    /**
     * CharData, CharDataLine and CharDataSql share one layout: prefix, markers and a single tree
     * list. Only the node class built from them differs.
     */
    private org.openrewrite.cobol.tree.CobolPreprocessor.CharData readCharData(int subtreeSize) {
        int startPos = input.getPosition();
        
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        org.openrewrite.marker.Markers markers = readMarkers();
        List chars = readTreeList();
        
        input.setPosition(startPos + subtreeSize);
        return new org.openrewrite.cobol.tree.CobolPreprocessor.CharData(prefix, markers, chars);
    }
    
    private org.openrewrite.cobol.tree.CobolPreprocessor.CharDataLine readCharDataLine(int subtreeSize) {
        int startPos = input.getPosition();
        
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        org.openrewrite.marker.Markers markers = readMarkers();
        List characters = readTreeList();
        
        input.setPosition(startPos + subtreeSize);
        return new org.openrewrite.cobol.tree.CobolPreprocessor.CharDataLine(prefix, markers, characters);
    }
    
    private org.openrewrite.cobol.tree.CobolPreprocessor.CharDataSql readCharDataSql(int subtreeSize) {
        int startPos = input.getPosition();
        
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        org.openrewrite.marker.Markers markers = readMarkers();
        List chars = readTreeList();
        
        input.setPosition(startPos + subtreeSize);
        return new org.openrewrite.cobol.tree.CobolPreprocessor.CharDataSql(prefix, markers, chars);
    }
    
    /**
     * Same layout as CharData, but the result is built as a CommentEntry.
     */
    private org.openrewrite.cobol.tree.CobolPreprocessor.CommentEntry readCommentEntry2(int subtreeSize) {
        int startPos = input.getPosition();
        
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        org.openrewrite.marker.Markers markers = readMarkers();
        List chars = readTreeList();
        
        input.setPosition(startPos + subtreeSize);
        return new org.openrewrite.cobol.tree.CobolPreprocessor.CommentEntry(prefix, markers, chars);
    }
    
    /**
     * Unlike every other reader here, this one starts with the source path and file attributes
     * before the prefix. Charset name, BOM flag and checksum follow the markers, then two skipped
     * slots, the statements and the eof word. No UUID is read for this node.
     */
    private org.openrewrite.cobol.tree.CobolPreprocessor.CompilationUnit readCompilationUnit2(int subtreeSize) {
        int startPos = input.getPosition();
        
        java.nio.file.Path sourcePath = readPath();
        org.openrewrite.FileAttributes fileAttributes = readFileAttributes();
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        org.openrewrite.marker.Markers markers = readMarkers();
        String charsetName = input.readString();
        // The BOM flag is a plain boolean field, not a presence flag, so it is always present and
        // gates no child.
        boolean charsetBomMarked = input.readBoolean();
        org.openrewrite.Checksum checksum = readChecksum();
        // These fields are present in the stream but not used by the node
        readNullObject();
        readNullObject();
        // statements is read with the plain list reader right after the two placeholders. The
        // required eof word closes the body.
        List statements = readTreeList();
        org.openrewrite.cobol.tree.CobolPreprocessor.Word eof = (org.openrewrite.cobol.tree.CobolPreprocessor.Word) readTree();
        
        input.setPosition(startPos + subtreeSize);
        // The two nulls fill the constructor slots matching the placeholders skipped between
        // checksum and statements.
        return new org.openrewrite.cobol.tree.CobolPreprocessor.CompilationUnit(sourcePath, fileAttributes, prefix, markers, charsetName, charsetBomMarked, checksum, null, null, statements, eof);
    }
    
    /**
     * Holds only a tree list of options after prefix and markers.
     */
    private org.openrewrite.cobol.tree.CobolPreprocessor.CompilerOption readCompilerOption(int subtreeSize) {
        int startPos = input.getPosition();
        
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        org.openrewrite.marker.Markers markers = readMarkers();
        List options = readTreeList();
        
        input.setPosition(startPos + subtreeSize);
        return new org.openrewrite.cobol.tree.CobolPreprocessor.CompilerOption(prefix, markers, options);
    }
    
    /**
     * Starts with a UUID, then prefix and markers, the required string Word and the options list.
     */
    private org.openrewrite.cobol.tree.CobolPreprocessor.CompilerOptions readCompilerOptions(int subtreeSize) {
        int startPos = input.getPosition();
        
        // Java evaluates constructor arguments left to right, so the first long read becomes the
        // most significant bits and the second the least significant. These 16 bytes must be the
        // first thing in the node body.
        java.util.UUID id = new java.util.UUID(input.readLong(), input.readLong());
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        org.openrewrite.marker.Markers markers = readMarkers();
        org.openrewrite.cobol.tree.CobolPreprocessor.Word string = (org.openrewrite.cobol.tree.CobolPreprocessor.Word) readTree();
        List compilerOptions = readTreeList();
        
        input.setPosition(startPos + subtreeSize);
        return new org.openrewrite.cobol.tree.CobolPreprocessor.CompilerOptions(id, prefix, markers, string, compilerOptions);
    }
    
    /**
     * cbl, p, the options list and newLine are all required and read in that fixed order. The list
     * sits between the second and third words.
     */
    private org.openrewrite.cobol.tree.CobolPreprocessor.CompilerXOpts readCompilerXOpts(int subtreeSize) {
        int startPos = input.getPosition();
        
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        org.openrewrite.marker.Markers markers = readMarkers();
        org.openrewrite.cobol.tree.CobolPreprocessor.Word cbl = (org.openrewrite.cobol.tree.CobolPreprocessor.Word) readTree();
        org.openrewrite.cobol.tree.CobolPreprocessor.Word p = (org.openrewrite.cobol.tree.CobolPreprocessor.Word) readTree();
        List compilerOptions = readTreeList();
        org.openrewrite.cobol.tree.CobolPreprocessor.Word newLine = (org.openrewrite.cobol.tree.CobolPreprocessor.Word) readTree();
        
        input.setPosition(startPos + subtreeSize);
        return new org.openrewrite.cobol.tree.CobolPreprocessor.CompilerXOpts(prefix, markers, cbl, p, compilerOptions, newLine);
    }
    
    /**
     * textWord is required. library and suppress are optional, and each has its own flag, so a
     * source with only a suppress word holds a false flag, then a true flag, then that Word.
     */
    private org.openrewrite.cobol.tree.CobolPreprocessor.CopySource readCopySource(int subtreeSize) {
        int startPos = input.getPosition();
        
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        org.openrewrite.marker.Markers markers = readMarkers();
        org.openrewrite.cobol.tree.CobolPreprocessor.Word textWord = (org.openrewrite.cobol.tree.CobolPreprocessor.Word) readTree();
        org.openrewrite.cobol.tree.CobolPreprocessor.Word library = input.readPresence() ? (org.openrewrite.cobol.tree.CobolPreprocessor.Word) readTree() : null;
        org.openrewrite.cobol.tree.CobolPreprocessor.Word suppress = input.readPresence() ? (org.openrewrite.cobol.tree.CobolPreprocessor.Word) readTree() : null;
        
        input.setPosition(startPos + subtreeSize);
        return new org.openrewrite.cobol.tree.CobolPreprocessor.CopySource(prefix, markers, textWord, library, suppress);
    }
    
    /**
     * UUID first, then copy word, source, operations list and period, all required. The copybook
     * at the end is optional.
     */
    private org.openrewrite.cobol.tree.CobolPreprocessor.CopyStatement readCopyStatement(int subtreeSize) {
        int startPos = input.getPosition();
        
        java.util.UUID id = new java.util.UUID(input.readLong(), input.readLong());
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        org.openrewrite.marker.Markers markers = readMarkers();
        org.openrewrite.cobol.tree.CobolPreprocessor.Word copy = (org.openrewrite.cobol.tree.CobolPreprocessor.Word) readTree();
        org.openrewrite.cobol.tree.CobolPreprocessor.CopySource source = (org.openrewrite.cobol.tree.CobolPreprocessor.CopySource) readTree();
        List operations = readTreeList();
        org.openrewrite.cobol.tree.CobolPreprocessor.Word period = (org.openrewrite.cobol.tree.CobolPreprocessor.Word) readTree();
        // The optional copybook is read through readTree, so its whole nested body, statements
        // included, is consumed here before this node's own reset.
        org.openrewrite.cobol.tree.CobolPreprocessor.Copybook copybook = input.readPresence() ? (org.openrewrite.cobol.tree.CobolPreprocessor.Copybook) readTree() : null;
        
        input.setPosition(startPos + subtreeSize);
        return new org.openrewrite.cobol.tree.CobolPreprocessor.CopyStatement(id, prefix, markers, copy, source, operations, period, copybook);
    }
    
    /**
     * UUID, prefix and markers come first, followed by path, attributes, charset name, BOM flag
     * and checksum. CompilationUnit reads that same group before its prefix and without a UUID;
     * here it comes after the markers. No placeholders are skipped.
     */
    private org.openrewrite.cobol.tree.CobolPreprocessor.Copybook readCopybook(int subtreeSize) {
        int startPos = input.getPosition();
        
        java.util.UUID id = new java.util.UUID(input.readLong(), input.readLong());
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        org.openrewrite.marker.Markers markers = readMarkers();
        java.nio.file.Path sourcePath = readPath();
        org.openrewrite.FileAttributes fileAttributes = readFileAttributes();
        String charsetName = input.readString();
        boolean charsetBomMarked = input.readBoolean();
        org.openrewrite.Checksum checksum = readChecksum();
        List statements = readTreeList();
        org.openrewrite.cobol.tree.CobolPreprocessor.Word eof = (org.openrewrite.cobol.tree.CobolPreprocessor.Word) readTree();
        
        input.setPosition(startPos + subtreeSize);
        return new org.openrewrite.cobol.tree.CobolPreprocessor.Copybook(id, prefix, markers, sourcePath, fileAttributes, charsetName, charsetBomMarked, checksum, statements, eof);
    }
    
    /**
     * DirectoryPhrase and FamilyPhrase share one layout: UUID, prefix, markers, then two required
     * Words, keyword before text.
     */
    private org.openrewrite.cobol.tree.CobolPreprocessor.DirectoryPhrase readDirectoryPhrase(int subtreeSize) {
        int startPos = input.getPosition();
        
        java.util.UUID id = new java.util.UUID(input.readLong(), input.readLong());
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        org.openrewrite.marker.Markers markers = readMarkers();
        org.openrewrite.cobol.tree.CobolPreprocessor.Word keyword = (org.openrewrite.cobol.tree.CobolPreprocessor.Word) readTree();
        org.openrewrite.cobol.tree.CobolPreprocessor.Word text = (org.openrewrite.cobol.tree.CobolPreprocessor.Word) readTree();
        
        input.setPosition(startPos + subtreeSize);
        return new org.openrewrite.cobol.tree.CobolPreprocessor.DirectoryPhrase(id, prefix, markers, keyword, text);
    }
    
    /**
     * The eject word is required and the period is optional behind one presence flag.
     */
    private org.openrewrite.cobol.tree.CobolPreprocessor.EjectStatement readEjectStatement(int subtreeSize) {
        int startPos = input.getPosition();
        
        java.util.UUID id = new java.util.UUID(input.readLong(), input.readLong());
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        org.openrewrite.marker.Markers markers = readMarkers();
        org.openrewrite.cobol.tree.CobolPreprocessor.Word eject = (org.openrewrite.cobol.tree.CobolPreprocessor.Word) readTree();
        org.openrewrite.cobol.tree.CobolPreprocessor.Word period = input.readPresence() ? (org.openrewrite.cobol.tree.CobolPreprocessor.Word) readTree() : null;
        
        input.setPosition(startPos + subtreeSize);
        return new org.openrewrite.cobol.tree.CobolPreprocessor.EjectStatement(id, prefix, markers, eject, period);
    }
    
    /**
     * The operations list, end and period are required. space and copybook are optional, each
     * behind its own flag read in that order.
     */
    private org.openrewrite.cobol.tree.CobolPreprocessor.ExecSqlIncludeStatement readExecSqlIncludeStatement(int subtreeSize) {
        int startPos = input.getPosition();
        
        java.util.UUID id = new java.util.UUID(input.readLong(), input.readLong());
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        org.openrewrite.marker.Markers markers = readMarkers();
        List operations = readTreeList();
        org.openrewrite.cobol.tree.CobolPreprocessor.Word end = (org.openrewrite.cobol.tree.CobolPreprocessor.Word) readTree();
        org.openrewrite.cobol.tree.CobolPreprocessor.Word period = (org.openrewrite.cobol.tree.CobolPreprocessor.Word) readTree();
        org.openrewrite.cobol.tree.CobolPreprocessor.Word space = input.readPresence() ? (org.openrewrite.cobol.tree.CobolPreprocessor.Word) readTree() : null;
        org.openrewrite.cobol.tree.CobolPreprocessor.Copybook copybook = input.readPresence() ? (org.openrewrite.cobol.tree.CobolPreprocessor.Copybook) readTree() : null;
        
        input.setPosition(startPos + subtreeSize);
        return new org.openrewrite.cobol.tree.CobolPreprocessor.ExecSqlIncludeStatement(id, prefix, markers, operations, end, period, space, copybook);
    }
    
    /**
     * charData is cast only to the CobolPreprocessor base type, so any preprocessor node kind fits
     * this slot. The period after end is optional.
     */
    private org.openrewrite.cobol.tree.CobolPreprocessor.ExecStatement readExecStatement(int subtreeSize) {
        int startPos = input.getPosition();
        
        java.util.UUID id = new java.util.UUID(input.readLong(), input.readLong());
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        org.openrewrite.marker.Markers markers = readMarkers();
        List operations = readTreeList();
        org.openrewrite.cobol.tree.CobolPreprocessor charData = (org.openrewrite.cobol.tree.CobolPreprocessor) readTree();
        org.openrewrite.cobol.tree.CobolPreprocessor.Word end = (org.openrewrite.cobol.tree.CobolPreprocessor.Word) readTree();
        org.openrewrite.cobol.tree.CobolPreprocessor.Word period = input.readPresence() ? (org.openrewrite.cobol.tree.CobolPreprocessor.Word) readTree() : null;
        
        input.setPosition(startPos + subtreeSize);
        return new org.openrewrite.cobol.tree.CobolPreprocessor.ExecStatement(id, prefix, markers, operations, charData, end, period);
    }
    
    /**
     * Same layout as DirectoryPhrase: UUID, prefix, markers, keyword and text.
     */
    private org.openrewrite.cobol.tree.CobolPreprocessor.FamilyPhrase readFamilyPhrase(int subtreeSize) {
        int startPos = input.getPosition();
        
        java.util.UUID id = new java.util.UUID(input.readLong(), input.readLong());
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        org.openrewrite.marker.Markers markers = readMarkers();
        org.openrewrite.cobol.tree.CobolPreprocessor.Word keyword = (org.openrewrite.cobol.tree.CobolPreprocessor.Word) readTree();
        org.openrewrite.cobol.tree.CobolPreprocessor.Word text = (org.openrewrite.cobol.tree.CobolPreprocessor.Word) readTree();
        
        input.setPosition(startPos + subtreeSize);
        return new org.openrewrite.cobol.tree.CobolPreprocessor.FamilyPhrase(id, prefix, markers, keyword, text);
    }
    
    /**
     * The presence flag sits between the two required words, so the stream holds part1, the flag,
     * CharData only when the flag is true, then part2. No UUID is read for this node.
     */
    private org.openrewrite.cobol.tree.CobolPreprocessor.PseudoText readPseudoText(int subtreeSize) {
        int startPos = input.getPosition();
        
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        org.openrewrite.marker.Markers markers = readMarkers();
        org.openrewrite.cobol.tree.CobolPreprocessor.Word part1 = (org.openrewrite.cobol.tree.CobolPreprocessor.Word) readTree();
        org.openrewrite.cobol.tree.CobolPreprocessor.CharData charData = input.readPresence() ? (org.openrewrite.cobol.tree.CobolPreprocessor.CharData) readTree() : null;
        org.openrewrite.cobol.tree.CobolPreprocessor.Word part2 = (org.openrewrite.cobol.tree.CobolPreprocessor.Word) readTree();
        
        input.setPosition(startPos + subtreeSize);
        return new org.openrewrite.cobol.tree.CobolPreprocessor.PseudoText(prefix, markers, part1, charData, part2);
    }
    
    /**
     * The replace-by statement is required. The clauses use the nullable list reader, unlike
     * ReplaceByStatement's clauses, and the off statement is optional behind a flag.
     */
    private org.openrewrite.cobol.tree.CobolPreprocessor.ReplaceArea readReplaceArea(int subtreeSize) {
        int startPos = input.getPosition();
        
        java.util.UUID id = new java.util.UUID(input.readLong(), input.readLong());
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        org.openrewrite.marker.Markers markers = readMarkers();
        org.openrewrite.cobol.tree.CobolPreprocessor.ReplaceByStatement replaceByStatement = (org.openrewrite.cobol.tree.CobolPreprocessor.ReplaceByStatement) readTree();
        List clauses = readNullableTreeList();
        org.openrewrite.cobol.tree.CobolPreprocessor.ReplaceOffStatement replaceOffStatement = input.readPresence() ? (org.openrewrite.cobol.tree.CobolPreprocessor.ReplaceOffStatement) readTree() : null;
        
        input.setPosition(startPos + subtreeSize);
        return new org.openrewrite.cobol.tree.CobolPreprocessor.ReplaceArea(id, prefix, markers, replaceByStatement, clauses, replaceOffStatement);
    }
    
    /**
     * Its clauses are read with the plain list reader between the required replace word and the
     * required period.
     */
    private org.openrewrite.cobol.tree.CobolPreprocessor.ReplaceByStatement readReplaceByStatement(int subtreeSize) {
        int startPos = input.getPosition();
        
        java.util.UUID id = new java.util.UUID(input.readLong(), input.readLong());
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        org.openrewrite.marker.Markers markers = readMarkers();
        org.openrewrite.cobol.tree.CobolPreprocessor.Word replace = (org.openrewrite.cobol.tree.CobolPreprocessor.Word) readTree();
        List clauses = readTreeList();
        org.openrewrite.cobol.tree.CobolPreprocessor.Word period = (org.openrewrite.cobol.tree.CobolPreprocessor.Word) readTree();
        
        input.setPosition(startPos + subtreeSize);
        return new org.openrewrite.cobol.tree.CobolPreprocessor.ReplaceByStatement(id, prefix, markers, replace, clauses, period);
    }
    
    /**
     * The leading and trailing pseudo words are cast only to the CobolPreprocessor base type,
     * while replaceWhat must be a Word. Two lists read with the nullable reader follow, then an
     * optional family phrase.
     */
    private org.openrewrite.cobol.tree.CobolPreprocessor.ReplaceClause readReplaceClause(int subtreeSize) {
        int startPos = input.getPosition();
        
        java.util.UUID id = new java.util.UUID(input.readLong(), input.readLong());
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        org.openrewrite.marker.Markers markers = readMarkers();
        org.openrewrite.cobol.tree.CobolPreprocessor leadingTextPseudoWord = (org.openrewrite.cobol.tree.CobolPreprocessor) readTree();
        org.openrewrite.cobol.tree.CobolPreprocessor.Word replaceWhat = (org.openrewrite.cobol.tree.CobolPreprocessor.Word) readTree();
        org.openrewrite.cobol.tree.CobolPreprocessor trailingTextPseudoWord = (org.openrewrite.cobol.tree.CobolPreprocessor) readTree();
        List familyPhrases = readNullableTreeList();
        List cobolWords = readNullableTreeList();
        org.openrewrite.cobol.tree.CobolPreprocessor.FamilyPhrase familyPhrase = input.readPresence() ? (org.openrewrite.cobol.tree.CobolPreprocessor.FamilyPhrase) readTree() : null;
        
        input.setPosition(startPos + subtreeSize);
        return new org.openrewrite.cobol.tree.CobolPreprocessor.ReplaceClause(id, prefix, markers, leadingTextPseudoWord, replaceWhat, trailingTextPseudoWord, familyPhrases, cobolWords, familyPhrase);
    }
    
    /**
     * Reads UUID, prefix, markers, an operations list and a required period, mirroring
     * ReplaceByStatement without the clauses.
     */
    private org.openrewrite.cobol.tree.CobolPreprocessor.ReplaceOffStatement readReplaceOffStatement(int subtreeSize) {
        int startPos = input.getPosition();
        
        java.util.UUID id = new java.util.UUID(input.readLong(), input.readLong());
        org.openrewrite.cobol.tree.Space prefix = (org.openrewrite.cobol.tree.Space) readSpace(org.openrewrite.cobol.tree.Space.class);
        org.openrewrite.marker.Markers markers = readMarkers();
        List operations = readTreeList();
        org.openrewrite.cobol.tree.CobolPreprocessor.Word period = (org.openrewrite.cobol.tree.CobolPreprocessor.Word) readTree();
        
        input.setPosition(startPos + subtreeSize);
        return new org.openrewrite.cobol.tree.CobolPreprocessor.ReplaceOffStatement(id, prefix, markers, operations, period);
    }
}
