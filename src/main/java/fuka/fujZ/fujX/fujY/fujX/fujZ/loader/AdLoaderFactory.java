/*
 * Picks an AdLoader for an SDK name and ad format pair.
 */
package fuka.fujZ.fujX.fujY.fujX.fujZ.loader;

public interface AdLoaderFactory {
    AdLoader createLoader(String sdk, String format);
}
