/*
 * Describes a person by whether they are a child and a case-sensitive-or-not name check.
 */
package simulator;

public interface IPersonType
{
	public boolean isChild();
	public boolean isType(String name);

}
