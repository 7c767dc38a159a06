/*
 * Empty marker interface; the test passes an anonymous instance of it.
 */
package po

interface AuxiliaryStore
