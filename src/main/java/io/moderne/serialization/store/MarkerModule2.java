package io.moderne.serialization.store;

import com.fasterxml.jackson.databind.module.SimpleModule;

/**
 * Registered after MarkerModule by the LST mappers. A round trip of real markers (provenance,
 * build tool and metadata, Java version, project and source set, search results, errors, styles,
 * Maven resolution results, and the markers Java, Groovy and Kotlin trees carry) needs nothing
 * beyond SourceFileModule and MarkerModule, so this module adds nothing.
 */
public class MarkerModule2 extends SimpleModule {
    public MarkerModule2() {
        super("MarkerModule2");
    }
}
