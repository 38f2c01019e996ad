/*
 * Holds a total-row cell as text, formatting numbers once on construction.
 */
package result;

public class TotalRowString {
  String value;
  public TotalRowString(Double value){
    this.value = Format.results(value);
  }
  public TotalRowString(String value){
    this.value = value;
  }
  @Override
  public String toString(){
    return value;
  }
}
