/*
 * Expands ${...} directives in a CSS resource: ${include:path} splices in another resource,
 * ${var:name=value} defines a variable and removes itself, and ${name} is replaced by that
 * variable's value. Work runs in two passes over a shared ProcessContext: process scans each
 * document, recursively reading includes and registering variables, then render rewrites each
 * document's text in place. All definitions in the include tree are registered before any render,
 * so a reference may come before its definition or sit in another file. The context also collects
 * a CssDocumentInfo per resource read, for cache staleness checks.
 */
package com.garnolor.web.common.css;

import com.garnolor.dqc.commons.util.StringUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * CSS preprocessor.
 */
public class CssPreprocessor {
    /**
     * Group 1 is an optional name with no spaces ending in ":", and group 2 is everything up to
     * the first "}". "${include:/a.css}" gives "include:" and "/a.css"; "${ var:x=1}" has a space,
     * so group 1 stays null and the whole text becomes a variable name.
     */
    private static final Pattern PREP_PTN = Pattern.compile("\\$\\{([a-zA-Z0-9_]*:){0,1}([^\\}]+)\\}");

    private static final String CMD_INCLUDE = "include";
    private static final String CMD_VARDEF = "var";

    public static CssPreprocessResult process(String resourceName, IReferencedDataReader provider) throws PreprocessingException {
        StringBuilder mainCss = null;

        long date = CssDocumentInfo.TIME_UNKNOWN;

        try {
            date = provider.readReferenceLM(resourceName);
            mainCss = provider.readReference(resourceName);
        } catch (IOException e) {
            throw new PreprocessingException("Cannot read resource '" + resourceName + "'", e);
        }

        ProcessContext context = new ProcessContext(provider);
        context.addDocumentInfo(new CssDocumentInfo(resourceName, date));

        CssDocument document = new CssDocument(resourceName, mainCss);

        // process must run before render, because render relies on the included documents and
        // variables that process sets up.
        document.process(context);
        document.render(context);

        // mainCss is returned because render has rewritten it in place.
        return new CssPreprocessResult(mainCss, context.getDocumentInfos());
    }

    /**
     * A null instruction means a bare ${name} reference; names match case-insensitively, so
     * "INCLUDE:" works, and any other name throws.
     */
    private static PrepInstruction createInstructionFor(String instruction, String value, int replStart, int replEnd) throws PreprocessingException {
        if (instruction == null) {
            return new VariableInstruction(replStart, replEnd, value);
        }

        if (instruction.endsWith(":")) {
            instruction = instruction.substring(0, instruction.length() - 1);
        }

        if (CMD_INCLUDE.equalsIgnoreCase(instruction)) {
            return new IncludeInstruction(replStart, replEnd, value);
        } else if (CMD_VARDEF.equalsIgnoreCase(instruction)) {
            return new VariableDefinitionInstruction(replStart, replEnd, value);
        }

        throw new PreprocessingException("Unknown instruction: '" + instruction + "'", null);
    }

    private static class ProcessContext {
        private IReferencedDataReader dataReader;

        private Map<String, String> values = new HashMap<String, String>();
        private List<CssDocumentInfo> documentInfos = new ArrayList<CssDocumentInfo>();

        public ProcessContext(IReferencedDataReader reader) {
            this.dataReader = reader;
        }

        public boolean containsVariable(String variableName) {
            return values.containsKey(variableName);
        }

        public String getVariableValue(String variableName) {
            return values.get(variableName);
        }

        /**
         * Each name may be defined once across the main document and all includes; a second
         * definition throws, even with the same value.
         */
        public void registerVariableValue(String name, String value) throws PreprocessingException {
            if (containsVariable(name)) {
                throw new PreprocessingException("Variables collision, attempt to define variable '" + name + "' with value '" + value
                        + "' which is already defined with value " + getVariableValue(name), null);
            }

            values.put(name, value);
        }

        public IReferencedDataReader getDataReader() {
            return dataReader;
        }

        public void addDocumentInfo(CssDocumentInfo info) {
            documentInfos.add(info);
        }

        public CssDocumentInfo[] getDocumentInfos() {
            return documentInfos.toArray(new CssDocumentInfo[documentInfos.size()]);
        }
    }

    private static class CssDocument {
        private StringBuilder data;
        private String name;

        /**
         * Filled newest first, so rendering walks the matches from the end of the text backwards.
         */
        List<PrepInstruction> instructionList = new ArrayList<PrepInstruction>();

        public CssDocument(String name, StringBuilder cssData) {
            this.data = cssData;
            this.name = name;
        }

        public void process(ProcessContext context) throws PreprocessingException {
            Matcher m = PREP_PTN.matcher(data);

            while (m.find()) {
                String sInstruction = StringUtil.trimToNull(m.group(1));
                String sValue = StringUtil.trimToNull(m.group(2));

                // Offsets refer to this document's original text, which stays unchanged until
                // render.
                PrepInstruction instruction = createInstructionFor(sInstruction, sValue, m.start(), m.end());

                // Prepending puts later matches first, and replacing from the end keeps the
                // recorded offsets of earlier matches valid: with matches at 10-20 and 40-50,
                // replacing 40-50 first leaves 10-20 in place.
                instructionList.add(0, instruction);

                try {
                    // Runs at once, so an include is read and scanned recursively at the point
                    // where it is found.
                    instruction.preprocess(context);
                } catch (PreprocessingException e) {
                    throw new PreprocessingException("Error processing document '" + name + "'", e);
                }
            }
        }

        public void render(ProcessContext context) throws PreprocessingException {
            try {
                for (PrepInstruction pi : instructionList) {
                    pi.render(data, context);
                }
            } catch (PreprocessingException e) {
                throw new PreprocessingException("Error processing document '" + name + "'", e);
            }
        }

        public String getDocumentData() {
            return data.toString();
        }
    }

    /**
     * Holds the span [replStart, replEnd) of the directive in its document's text.
     */
    private static abstract class PrepInstruction {
        protected int replStart;
        protected int replEnd;

        private PrepInstruction(int start, int end) {
            this.replStart = start;
            this.replEnd = end;
        }

        abstract void preprocess(ProcessContext context) throws PreprocessingException;

        abstract void render(StringBuilder data, ProcessContext context) throws PreprocessingException;
    }

    private static class IncludeInstruction extends PrepInstruction {
        private String documentLinkName;
        private CssDocument linkedDocument;

        private IncludeInstruction(int start, int end, String include) {
            super(start, end);
            this.documentLinkName = include;
        }

        @Override
        void preprocess(ProcessContext context) throws PreprocessingException {
            try {
                StringBuilder sb = context.getDataReader().readReference(documentLinkName);
                long lm = context.getDataReader().readReferenceLM(documentLinkName);

                context.addDocumentInfo(new CssDocumentInfo(documentLinkName, lm));

                linkedDocument = new CssDocument(documentLinkName, sb);
                linkedDocument.process(context);
            } catch (IOException e) {
                throw new PreprocessingException("IO problem processing referenced file: " + documentLinkName, e);
            }
        }

        @Override
        void render(StringBuilder data, ProcessContext context) throws PreprocessingException {
            linkedDocument.render(context);

            data.replace(replStart, replEnd, linkedDocument.getDocumentData());
        }

    }

    private static class VariableDefinitionInstruction extends PrepInstruction {
        private String variableDefinition;

        public VariableDefinitionInstruction(int start, int end, String variableDefinition) {
            super(start, end);
            this.variableDefinition = variableDefinition;
        }

        @Override
        void preprocess(ProcessContext context) throws PreprocessingException {
            // Needs exactly one "=": "color=red" works, while "a=b=c" and "a=" throw, because
            // split drops the trailing empty string. The parts are not trimmed, so "a = b" defines
            // "a " as " b".
            String[] parts = variableDefinition.split("=");
            if (parts.length != 2) {
                throw new PreprocessingException("Invalid value definition: " + variableDefinition + "'", null);
            }

            context.registerVariableValue(parts[0], parts[1]);
        }

        @Override
        void render(StringBuilder data, ProcessContext context) throws PreprocessingException {
            data.replace(replStart, replEnd, "");
        }

    }

    public static class VariableInstruction extends PrepInstruction {
        private String variableName;

        public VariableInstruction(int start, int end, String variableName) {
            super(start, end);

            this.variableName = variableName;
        }

        @Override
        void preprocess(ProcessContext context) throws PreprocessingException {
            /* nothing to do */
            return;
        }

        @Override
        void render(StringBuilder data, ProcessContext context) throws PreprocessingException {
            // Definitions from all documents are known by now, because render runs only after the
            // whole process pass.
            if (!context.containsVariable(variableName)) {
                throw new PreprocessingException("unknown variable reference: '" + variableName + "'", null);
            }

            data.replace(replStart, replEnd, context.getVariableValue(variableName));
        }
    }
}
