package com.zenrevio.totallyyours;

/**
 * Orders by total, largest first, and breaks ties by the intention text in natural order.
 */
public class SortJsonData1 implements Comparable<SortJsonData1>
{
		int total;
		String Country;
		public int getTotal() {
			return total;
		}
		public void setTotal(int total) {
			this.total = total;
		}
		public String getIntention() {
			return Country;
		}
		public void setIntention(String intention) {
			this.Country = intention;
		}
		
		 @Override
		    public int compareTo(SortJsonData1 another) {
		        int abc = Integer.valueOf(another.total).compareTo(Integer.valueOf(total));
		        if (abc == 0) {
		            // Throws NullPointerException when the intention of this object is null and
		            // the totals are equal.
		            abc = Country.compareTo(another.Country);
		        }
		        return abc;
		    }
}
