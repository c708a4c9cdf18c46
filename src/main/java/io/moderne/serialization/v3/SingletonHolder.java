/*
 * Single shared MarkerType that MarkerCodec passes to PojoWriter.
 */
package io.moderne.serialization.v3;

final class SingletonHolder implements MarkerType {
    static final SingletonHolder INSTANCE = new SingletonHolder();
    private SingletonHolder() {}
}
