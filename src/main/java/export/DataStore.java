package export;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores headers and data from a .csv file.
 * By default, assumes that the data doesn't have prefixed data, and that headers are only at the top.
 * dataList contains lists of inputs from the csv, indexed by row; a column value is fetched by using dataList.get(rowIndex).get(columnIndex)
 *
 */
public class DataStore {

	public List<String> headers = new ArrayList<String>(); //Derived from headers from CSV.

	public List<List<String>> dataList = new ArrayList<List<String>>(); //Contains lists of strings

	public void setHeaders(String inputHeaders[]){
		for (int i = 0; i<=inputHeaders.length-1; i++ ){
			headers.add(inputHeaders[i]);
		}
	}

	public void appendDataRow(String [] rowOfData){

		List<String> rowList = new ArrayList<String>();

		for (int i = 0; i<=rowOfData.length - 1; i++){
			rowList.add(rowOfData[i]);
		}

		dataList.add(rowList);
	}

}
