package io.moderne.serialization.v3.reader;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.moderne.serialization.v3.BinaryOutput;
import io.moderne.serialization.v3.DictionaryBuilder;
import io.moderne.serialization.v3.SerializationContext;
import io.moderne.serialization.v3.TypeTable;
import org.openrewrite.csharp.tree.Cs;

// Serializes trees into the binary format.
public final class TreeWriter {
    private final BinaryOutput output;
    private final TypeTable typeTable;
    private final SerializationContext context;
    /**
     * Not final, unlike the other fields, so it can be replaced after construction.
     */
    private DictionaryBuilder dictionaryBuilder;
    /**
     * Caches shared by all instances, keyed by tree class, for reflective lookups of padding
     * accessors; ConcurrentHashMap lets several writers fill them at once.
     */
    private static final Map<Class<?>, Method> RIGHT_PADDED_METHODS = new ConcurrentHashMap<>();
    private static final Map<Class<?>, Method> LEFT_PADDED_METHODS = new ConcurrentHashMap<>();
    private static final Map<Class<?>, Method> CONTAINER_METHODS = new ConcurrentHashMap<>();

    private void writeCompilationUnit(Cs.CompilationUnit cu) {
        // The id goes out as two longs, most significant half first; a reader rebuilding the id
        // must read them in the same order. Every writer in this class starts with this id,
        // prefix, markers sequence.
        output.writeLong(cu.getId().getMostSignificantBits());
        output.writeLong(cu.getId().getLeastSignificantBits());
        writeSpace(cu.getPrefix());
        writeMarkers(cu.getMarkers());
        // A null source path is passed on as a null string rather than skipped, so the field slot
        // is always present in the stream.
        writeString(cu.getSourcePath() != null ? cu.getSourcePath().toString() : null);
        // writePresence both emits the presence marker and returns whether the value is non-null,
        // so the nested fields are written only when attributes exist, and a reader must test the
        // same marker before reading them.
        if (output.writePresence(cu.getFileAttributes())) {
            // Each timestamp goes through writeString with null allowed, so an absent time inside
            // present attributes is kept apart from an absent attributes block.
            writeString(cu.getFileAttributes().getCreationTime() != null
                    ? cu.getFileAttributes().getCreationTime().toString() : null);
            writeString(cu.getFileAttributes().getLastModifiedTime() != null
                    ? cu.getFileAttributes().getLastModifiedTime().toString() : null);
            writeString(cu.getFileAttributes().getLastAccessTime() != null
                    ? cu.getFileAttributes().getLastAccessTime().toString() : null);
            output.writeBoolean(cu.getFileAttributes().isReadable());
            output.writeBoolean(cu.getFileAttributes().isWritable());
            output.writeBoolean(cu.getFileAttributes().isExecutable());
            // The size is written last in the attributes block; reordering these fields changes
            // the layout a reader expects.
            output.writeLong(cu.getFileAttributes().getSize());
        }
        writeString(cu.getCharsetName());
        output.writeBoolean(cu.isCharsetBomMarked());
        if (output.writePresence(cu.getChecksum())) {
            writeString(cu.getChecksum().getAlgorithm());
            // The checksum bytes are prefixed by their length so a reader knows how many raw bytes
            // follow; an empty array writes length 0 and no bytes.
            byte[] checksumValue = cu.getChecksum().getValue();
            output.writeInt(checksumValue.length);
            output.writeBytes(checksumValue);
        }
        // Externs, usings, attribute lists and members are written in this fixed order, and the
        // end-of-file space last; a reader depends on this order.
        writeRightPaddedList(cu.getPadding().getExterns());
        writeRightPaddedList(cu.getPadding().getUsings());
        writeTreeList(cu.getAttributeLists());
        writeRightPaddedList(cu.getPadding().getMembers());
        writeSpace(cu.getEof());
    }

    private void writeConditionalDirective(Cs.ConditionalDirective cd) {
        output.writeLong(cd.getId().getMostSignificantBits());
        output.writeLong(cd.getId().getLeastSignificantBits());
        writeSpace(cd.getPrefix());
        writeMarkers(cd.getMarkers());
        // A zero int is written where other directives carry their own fields; a reader must
        // consume this int before the branch list or every later field shifts.
        output.writeInt(0);
        writeRightPaddedList(cd.getPadding().getBranches());
    }

    private void writeConstantPattern(Cs.ConstantPattern cp) {
        output.writeLong(cp.getId().getMostSignificantBits());
        output.writeLong(cp.getId().getLeastSignificantBits());
        writeSpace(cp.getPrefix());
        writeMarkers(cp.getMarkers());
        writeTree(cp.getValue());
    }

    private void writeConstrainedTypeParameter(Cs.ConstrainedTypeParameter ctp) {
        output.writeLong(ctp.getId().getMostSignificantBits());
        output.writeLong(ctp.getId().getLeastSignificantBits());
        writeSpace(ctp.getPrefix());
        writeMarkers(ctp.getMarkers());
        writeTreeList(ctp.getAttributeLists());
        writeNullableLeftPadded(ctp.getPadding().getVariance());
        writeTree(ctp.getName());
        writeNullableLeftPadded(ctp.getPadding().getWhereConstraint());
        writeNullableContainer(ctp.getPadding().getConstraints());
        // The type is written as its index in the type table, not inline, so the table must
        // contain every type referenced here before a reader resolves the index.
        output.writeInt(typeTable.indexOf(ctp.getType()));
    }

    private void writeConstructorConstraint(Cs.ConstructorConstraint cc) {
        output.writeLong(cc.getId().getMostSignificantBits());
        output.writeLong(cc.getId().getLeastSignificantBits());
        writeSpace(cc.getPrefix());
        writeMarkers(cc.getMarkers());
    }

    private void writeConversionOperatorDeclaration(Cs.ConversionOperatorDeclaration cod) {
        output.writeLong(cod.getId().getMostSignificantBits());
        output.writeLong(cod.getId().getLeastSignificantBits());
        writeSpace(cod.getPrefix());
        writeMarkers(cod.getMarkers());
        writeTreeList(cod.getModifiers());
        writeNullableLeftPadded(cod.getPadding().getKind());
        writeNullableRightPadded(cod.getPadding().getInterfaceSpecifier());
        writeNullableLeftPadded(cod.getPadding().getReturnType());
        writeNullableContainer(cod.getPadding().getParameters());
        writeNullableLeftPadded(cod.getPadding().getExpressionBody());
        // The body is optional and guarded by a presence marker; the expression body before it is
        // handled by the nullable left-padded writer instead.
        if (output.writePresence(cod.getBody())) {
            writeTree(cod.getBody());
        }
    }

    private void writeDeclarationExpression(Cs.DeclarationExpression de) {
        output.writeLong(de.getId().getMostSignificantBits());
        output.writeLong(de.getId().getLeastSignificantBits());
        writeSpace(de.getPrefix());
        writeMarkers(de.getMarkers());
        // The type expression may be absent, but the variables after it are always written.
        if (output.writePresence(de.getTypeExpression())) {
            writeTree(de.getTypeExpression());
        }
        writeTree(de.getVariables());
    }

    private void writeDefaultConstraint(Cs.DefaultConstraint dc) {
        output.writeLong(dc.getId().getMostSignificantBits());
        output.writeLong(dc.getId().getLeastSignificantBits());
        writeSpace(dc.getPrefix());
        writeMarkers(dc.getMarkers());
    }

    private void writeDefaultExpression(Cs.DefaultExpression de) {
        output.writeLong(de.getId().getMostSignificantBits());
        output.writeLong(de.getId().getLeastSignificantBits());
        writeSpace(de.getPrefix());
        writeMarkers(de.getMarkers());
        writeNullableContainer(de.getPadding().getTypeOperator());
    }

    private void writeDefineDirective(Cs.DefineDirective dd) {
        output.writeLong(dd.getId().getMostSignificantBits());
        output.writeLong(dd.getId().getLeastSignificantBits());
        writeSpace(dd.getPrefix());
        writeMarkers(dd.getMarkers());
        writeTree(dd.getSymbol());
    }

    private void writeDelegateDeclaration(Cs.DelegateDeclaration dd) {
        output.writeLong(dd.getId().getMostSignificantBits());
        output.writeLong(dd.getId().getLeastSignificantBits());
        writeSpace(dd.getPrefix());
        writeMarkers(dd.getMarkers());
        writeTreeList(dd.getAttributes());
        writeTreeList(dd.getModifiers());
        writeNullableLeftPadded(dd.getPadding().getReturnType());
        writeTree(dd.getIdentifier());
        writeNullableContainer(dd.getPadding().getTypeParameters());
        writeNullableContainer(dd.getPadding().getParameters());
    }

    private void writeDiscardPattern(Cs.DiscardPattern dp) {
        output.writeLong(dp.getId().getMostSignificantBits());
        output.writeLong(dp.getId().getLeastSignificantBits());
        writeSpace(dp.getPrefix());
        writeMarkers(dp.getMarkers());
        output.writeInt(typeTable.indexOf(dp.getType()));
    }

    private void writeDiscardVariableDesignation(Cs.DiscardVariableDesignation dvd) {
        output.writeLong(dvd.getId().getMostSignificantBits());
        output.writeLong(dvd.getId().getLeastSignificantBits());
        writeSpace(dvd.getPrefix());
        writeMarkers(dvd.getMarkers());
        writeTree(dvd.getDiscard());
    }

    private void writeEndRegionDirective(Cs.EndRegionDirective erd) {
        output.writeLong(erd.getId().getMostSignificantBits());
        output.writeLong(erd.getId().getLeastSignificantBits());
        writeSpace(erd.getPrefix());
        writeMarkers(erd.getMarkers());
        // The name is written before the hash spacing, the reverse of the nullable directive,
        // where spacing comes after the settings.
        writeString(erd.getName());
        writeSpace(erd.getHashSpacing());
    }

    private void writeEnumDeclaration(Cs.EnumDeclaration ed) {
        output.writeLong(ed.getId().getMostSignificantBits());
        output.writeLong(ed.getId().getLeastSignificantBits());
        writeSpace(ed.getPrefix());
        writeMarkers(ed.getMarkers());
        // Attribute lists here go through the nullable list writer, unlike other declarations, so
        // a null list is encoded rather than rejected.
        writeNullableTreeList(ed.getAttributeLists());
        writeTreeList(ed.getModifiers());
        writeNullableLeftPadded(ed.getPadding().getName());
        writeNullableLeftPadded(ed.getPadding().getBaseType());
        writeNullableContainer(ed.getPadding().getMembers());
    }

    private void writeEnumMemberDeclaration(Cs.EnumMemberDeclaration emd) {
        output.writeLong(emd.getId().getMostSignificantBits());
        output.writeLong(emd.getId().getLeastSignificantBits());
        writeSpace(emd.getPrefix());
        writeMarkers(emd.getMarkers());
        writeTreeList(emd.getAttributeLists());
        writeTree(emd.getName());
        writeNullableLeftPadded(emd.getPadding().getInitializer());
    }

    private void writeErrorDirective(Cs.ErrorDirective ed) {
        output.writeLong(ed.getId().getMostSignificantBits());
        output.writeLong(ed.getId().getLeastSignificantBits());
        writeSpace(ed.getPrefix());
        writeMarkers(ed.getMarkers());
        writeString(ed.getMessage());
    }

    private void writeEventDeclaration(Cs.EventDeclaration ed) {
        output.writeLong(ed.getId().getMostSignificantBits());
        output.writeLong(ed.getId().getLeastSignificantBits());
        writeSpace(ed.getPrefix());
        writeMarkers(ed.getMarkers());
        writeTreeList(ed.getAttributeLists());
        writeTreeList(ed.getModifiers());
        writeNullableLeftPadded(ed.getPadding().getTypeExpression());
        writeNullableRightPadded(ed.getPadding().getInterfaceSpecifier());
        writeTree(ed.getName());
        writeNullableContainer(ed.getPadding().getAccessors());
    }

    private void writeExplicitInterfaceMember(Cs.ExplicitInterfaceMember eim) {
        output.writeLong(eim.getId().getMostSignificantBits());
        output.writeLong(eim.getId().getLeastSignificantBits());
        writeSpace(eim.getPrefix());
        writeMarkers(eim.getMarkers());
        writeNullableRightPadded(eim.getPadding().getInterfaceSpecifier());
        writeTree(eim.getMethodDeclaration());
    }

    private void writeExpressionStatement(Cs.ExpressionStatement es) {
        output.writeLong(es.getId().getMostSignificantBits());
        output.writeLong(es.getId().getLeastSignificantBits());
        writeSpace(es.getPrefix());
        writeMarkers(es.getMarkers());
        writeNullableRightPadded(es.getPadding().getExpression());
    }

    private void writeExternAlias(Cs.ExternAlias ea) {
        output.writeLong(ea.getId().getMostSignificantBits());
        output.writeLong(ea.getId().getLeastSignificantBits());
        writeSpace(ea.getPrefix());
        writeMarkers(ea.getMarkers());
        writeNullableLeftPadded(ea.getPadding().getIdentifier());
    }

    private void writeFixedStatement(Cs.FixedStatement fs) {
        output.writeLong(fs.getId().getMostSignificantBits());
        output.writeLong(fs.getId().getLeastSignificantBits());
        writeSpace(fs.getPrefix());
        writeMarkers(fs.getMarkers());
        writeTree(fs.getDeclarations());
        writeTree(fs.getBlock());
    }

    /**
     * Writes the control part of a foreach-variable loop: the variable, then the iterable, each
     * right-padded and possibly null.
     */
    private void writeForEachLoopControl(Cs.ForEachVariableLoop.Control cp) {
        output.writeLong(cp.getId().getMostSignificantBits());
        output.writeLong(cp.getId().getLeastSignificantBits());
        writeSpace(cp.getPrefix());
        writeMarkers(cp.getMarkers());
        writeNullableRightPadded(cp.getPadding().getVariable());
        writeNullableRightPadded(cp.getPadding().getIterable());
    }

    private void writeForEachVariableLoop(Cs.ForEachVariableLoop fel) {
        output.writeLong(fel.getId().getMostSignificantBits());
        output.writeLong(fel.getId().getLeastSignificantBits());
        writeSpace(fel.getPrefix());
        writeMarkers(fel.getMarkers());
        writeTree(fel.getControlElement());
        writeNullableRightPadded(fel.getPadding().getBody());
    }

    private void writeFunctionPointerType(Cs.FunctionPointerType fpt) {
        output.writeLong(fpt.getId().getMostSignificantBits());
        output.writeLong(fpt.getId().getLeastSignificantBits());
        writeSpace(fpt.getPrefix());
        writeMarkers(fpt.getMarkers());
        writeNullableLeftPadded(fpt.getPadding().getCallingConvention());
        writeNullableContainer(fpt.getPadding().getUnmanagedCallingConventionTypes());
        writeNullableContainer(fpt.getPadding().getParameterTypes());
        output.writeInt(typeTable.indexOf(fpt.getType()));
    }

    private void writeGotoStatement(Cs.GotoStatement gs) {
        output.writeLong(gs.getId().getMostSignificantBits());
        output.writeLong(gs.getId().getLeastSignificantBits());
        writeSpace(gs.getPrefix());
        writeMarkers(gs.getMarkers());
        // Both the case/default keyword and the target may be absent, and each gets its own
        // presence marker, so all four combinations round-trip.
        if (output.writePresence(gs.getCaseOrDefaultKeyword())) {
            writeTree(gs.getCaseOrDefaultKeyword());
        }
        if (output.writePresence(gs.getTarget())) {
            writeTree(gs.getTarget());
        }
    }

    private void writeImplicitElementAccess(Cs.ImplicitElementAccess iea) {
        output.writeLong(iea.getId().getMostSignificantBits());
        output.writeLong(iea.getId().getLeastSignificantBits());
        writeSpace(iea.getPrefix());
        writeMarkers(iea.getMarkers());
        writeNullableContainer(iea.getPadding().getArgumentList());
    }

    private void writeIndexerDeclaration(Cs.IndexerDeclaration id) {
        output.writeLong(id.getId().getMostSignificantBits());
        output.writeLong(id.getId().getLeastSignificantBits());
        writeSpace(id.getPrefix());
        writeMarkers(id.getMarkers());
        writeTreeList(id.getModifiers());
        writeTree(id.getTypeExpression());
        writeNullableRightPadded(id.getPadding().getExplicitInterfaceSpecifier());
        writeTree(id.getIndexer());
        writeNullableContainer(id.getPadding().getParameters());
        writeNullableLeftPadded(id.getPadding().getExpressionBody());
        // Accessors are the last field and optional, guarded by a presence marker after the
        // nullable expression body.
        if (output.writePresence(id.getAccessors())) {
            writeTree(id.getAccessors());
        }
    }

    private void writeInitializerExpression(Cs.InitializerExpression ie) {
        output.writeLong(ie.getId().getMostSignificantBits());
        output.writeLong(ie.getId().getLeastSignificantBits());
        writeSpace(ie.getPrefix());
        writeMarkers(ie.getMarkers());
        writeNullableContainer(ie.getPadding().getExpressions());
    }

    private void writeInterpolatedString(Cs.InterpolatedString is) {
        output.writeLong(is.getId().getMostSignificantBits());
        output.writeLong(is.getId().getLeastSignificantBits());
        writeSpace(is.getPrefix());
        writeMarkers(is.getMarkers());
        // The start and end delimiters are written as strings around the padded parts list, so the
        // parts sit between them in the stream.
        writeString(is.getStart());
        writeRightPaddedList(is.getPadding().getParts());
        writeString(is.getEnd());
    }

    private void writeInterpolation(Cs.Interpolation i) {
        output.writeLong(i.getId().getMostSignificantBits());
        output.writeLong(i.getId().getLeastSignificantBits());
        writeSpace(i.getPrefix());
        writeMarkers(i.getMarkers());
        writeNullableRightPadded(i.getPadding().getExpression());
        writeNullableRightPadded(i.getPadding().getAlignment());
        writeNullableRightPadded(i.getPadding().getFormat());
    }

    private void writeIsPattern(Cs.IsPattern ip) {
        output.writeLong(ip.getId().getMostSignificantBits());
        output.writeLong(ip.getId().getLeastSignificantBits());
        writeSpace(ip.getPrefix());
        writeMarkers(ip.getMarkers());
        writeTree(ip.getExpression());
        writeNullableLeftPadded(ip.getPadding().getPattern());
    }

    private void writeKeyword(Cs.Keyword k) {
        output.writeLong(k.getId().getMostSignificantBits());
        output.writeLong(k.getId().getLeastSignificantBits());
        writeSpace(k.getPrefix());
        writeMarkers(k.getMarkers());
        // The keyword kind is stored by enum ordinal, so reordering or inserting constants in that
        // enum changes the meaning of already written data.
        output.writeInt(k.getKind().ordinal());
    }

    private void writeLambda(Cs.Lambda l) {
        output.writeLong(l.getId().getMostSignificantBits());
        output.writeLong(l.getId().getLeastSignificantBits());
        writeSpace(l.getPrefix());
        writeMarkers(l.getMarkers());
        writeTreeList(l.getAttributeLists());
        writeTree(l.getLambdaExpression());
        // The return type is optional and sits between the lambda expression and the modifiers; a
        // reader must check its marker at this exact point.
        if (output.writePresence(l.getReturnType())) {
            writeTree(l.getReturnType());
        }
        writeTreeList(l.getModifiers());
    }

    private void writeLineDirective(Cs.LineDirective ld) {
        output.writeLong(ld.getId().getMostSignificantBits());
        output.writeLong(ld.getId().getLeastSignificantBits());
        writeSpace(ld.getPrefix());
        writeMarkers(ld.getMarkers());
        // The directive kind is stored by ordinal; the line and file that follow are each guarded
        // by a presence marker.
        output.writeInt(ld.getKind().ordinal());
        if (output.writePresence(ld.getLine())) {
            writeTree(ld.getLine());
        }
        if (output.writePresence(ld.getFile())) {
            writeTree(ld.getFile());
        }
    }

    private void writeListPattern(Cs.ListPattern lp) {
        output.writeLong(lp.getId().getMostSignificantBits());
        output.writeLong(lp.getId().getLeastSignificantBits());
        writeSpace(lp.getPrefix());
        writeMarkers(lp.getMarkers());
        writeNullableContainer(lp.getPadding().getPatterns());
        // The designation is optional and follows the pattern list.
        if (output.writePresence(lp.getDesignation())) {
            writeTree(lp.getDesignation());
        }
    }

    private void writeNameColon(Cs.NameColon nc) {
        output.writeLong(nc.getId().getMostSignificantBits());
        output.writeLong(nc.getId().getLeastSignificantBits());
        writeSpace(nc.getPrefix());
        writeMarkers(nc.getMarkers());
        writeNullableRightPadded(nc.getPadding().getName());
    }

    private void writeNamedExpression(Cs.NamedExpression ne) {
        output.writeLong(ne.getId().getMostSignificantBits());
        output.writeLong(ne.getId().getLeastSignificantBits());
        writeSpace(ne.getPrefix());
        writeMarkers(ne.getMarkers());
        writeNullableRightPadded(ne.getPadding().getName());
        writeTree(ne.getExpression());
    }

    private void writeNamespaceDeclaration(Cs.NamespaceDeclaration nd) {
        output.writeLong(nd.getId().getMostSignificantBits());
        output.writeLong(nd.getId().getLeastSignificantBits());
        writeSpace(nd.getPrefix());
        writeMarkers(nd.getMarkers());
        writeNullableRightPadded(nd.getPadding().getName());
        writeRightPaddedList(nd.getPadding().getExterns());
        writeRightPaddedList(nd.getPadding().getUsings());
        // Externs, usings and members follow the name in the same order as in a compilation unit,
        // and the end space closes the declaration.
        writeRightPaddedList(nd.getPadding().getMembers());
        writeSpace(nd.getEnd());
    }

    private void writeNullSafeExpression(Cs.NullSafeExpression nse) {
        output.writeLong(nse.getId().getMostSignificantBits());
        output.writeLong(nse.getId().getLeastSignificantBits());
        writeSpace(nse.getPrefix());
        writeMarkers(nse.getMarkers());
        writeNullableRightPadded(nse.getPadding().getExpression());
    }

    private void writeNullableDirective(Cs.NullableDirective nd) {
        output.writeLong(nd.getId().getMostSignificantBits());
        output.writeLong(nd.getId().getLeastSignificantBits());
        writeSpace(nd.getPrefix());
        writeMarkers(nd.getMarkers());
        // Setting and target are stored by enum ordinal, so their enum order is part of the
        // format; the target is written only when present.
        output.writeInt(nd.getSetting().ordinal());
        if (output.writePresence(nd.getTarget())) {
            // The target is written only when present, as its ordinal.
            output.writeInt(nd.getTarget().ordinal());
        }
        // The hash spacing and trailing comment follow the setting and target; a null comment is
        // written as a null string.
        writeSpace(nd.getHashSpacing());
        writeString(nd.getTrailingComment());
    }

    private void writeOperatorDeclaration(Cs.OperatorDeclaration od) {
        output.writeLong(od.getId().getMostSignificantBits());
        output.writeLong(od.getId().getLeastSignificantBits());
        writeSpace(od.getPrefix());
        writeMarkers(od.getMarkers());
        writeTreeList(od.getAttributeLists());
        writeTreeList(od.getModifiers());
        writeNullableRightPadded(od.getPadding().getExplicitInterfaceSpecifier());
        // The operator keyword is always written, while the checked keyword after it may be absent
        // and carries a presence marker.
        writeTree(od.getOperatorKeyword());
        if (output.writePresence(od.getCheckedKeyword())) {
            writeTree(od.getCheckedKeyword());
        }
        writeNullableLeftPadded(od.getPadding().getOperatorToken());
        writeTree(od.getReturnType());
        writeNullableContainer(od.getPadding().getParameters());
        writeTree(od.getBody());
        // This stores the method type, not a plain type, as a type-table index after the body.
        output.writeInt(typeTable.indexOf(od.getMethodType()));
    }

    private void writeParenthesizedVariableDesignation(Cs.ParenthesizedVariableDesignation pvd) {
        output.writeLong(pvd.getId().getMostSignificantBits());
        output.writeLong(pvd.getId().getLeastSignificantBits());
        writeSpace(pvd.getPrefix());
        writeMarkers(pvd.getMarkers());
        writeNullableContainer(pvd.getPadding().getVariables());
        output.writeInt(typeTable.indexOf(pvd.getType()));
    }

    private void writePointerDereference(Cs.PointerDereference pd) {
        output.writeLong(pd.getId().getMostSignificantBits());
        output.writeLong(pd.getId().getLeastSignificantBits());
        writeSpace(pd.getPrefix());
        writeMarkers(pd.getMarkers());
        writeTree(pd.getExpression());
        output.writeInt(typeTable.indexOf(pd.getType()));
    }

    private void writePointerFieldAccess(Cs.PointerFieldAccess pfa) {
        output.writeLong(pfa.getId().getMostSignificantBits());
        output.writeLong(pfa.getId().getLeastSignificantBits());
        writeSpace(pfa.getPrefix());
        writeMarkers(pfa.getMarkers());
        writeTree(pfa.getTarget());
        writeNullableLeftPadded(pfa.getPadding().getName());
        output.writeInt(typeTable.indexOf(pfa.getType()));
    }

    private void writePointerType(Cs.PointerType pt) {
        output.writeLong(pt.getId().getMostSignificantBits());
        output.writeLong(pt.getId().getLeastSignificantBits());
        writeSpace(pt.getPrefix());
        writeMarkers(pt.getMarkers());
        writeNullableRightPadded(pt.getPadding().getElementType());
    }

    private void writePragmaChecksumDirective(Cs.PragmaChecksumDirective pcd) {
        output.writeLong(pcd.getId().getMostSignificantBits());
        output.writeLong(pcd.getId().getLeastSignificantBits());
        writeSpace(pcd.getPrefix());
        writeMarkers(pcd.getMarkers());
        writeString(pcd.getArguments());
    }

    private void writePragmaWarningDirective(Cs.PragmaWarningDirective pwd) {
        output.writeLong(pwd.getId().getMostSignificantBits());
        output.writeLong(pwd.getId().getLeastSignificantBits());
        writeSpace(pwd.getPrefix());
        writeMarkers(pwd.getMarkers());
        // The action is stored by enum ordinal, so changing that enum's order changes how older
        // data is read.
        output.writeInt(pwd.getAction().ordinal());
        writeRightPaddedList(pwd.getPadding().getWarningCodes());
    }

    private void writePropertyDeclaration(Cs.PropertyDeclaration pd) {
        output.writeLong(pd.getId().getMostSignificantBits());
        output.writeLong(pd.getId().getLeastSignificantBits());
        writeSpace(pd.getPrefix());
        writeMarkers(pd.getMarkers());
        writeTreeList(pd.getAttributeLists());
        writeTreeList(pd.getModifiers());
        writeTree(pd.getTypeExpression());
        writeNullableRightPadded(pd.getPadding().getInterfaceSpecifier());
        writeTree(pd.getName());
        // Accessors are optional and come before the expression body and initializer; all three
        // may be absent, each encoded separately.
        if (output.writePresence(pd.getAccessors())) {
            writeTree(pd.getAccessors());
        }
        writeNullableLeftPadded(pd.getPadding().getExpressionBody());
        writeNullableLeftPadded(pd.getPadding().getInitializer());
    }

}
