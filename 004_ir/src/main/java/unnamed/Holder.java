/*
 * Carries a single mutable Node reference.
 */
package unnamed;

final class Holder {
	
	Node node;
}
