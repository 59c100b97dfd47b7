/*
 * Pairs an intention with a total and orders pairs largest total first, then by intention in
 * natural String order.
 */
package com.zenrevio.totallyyours;

public class SortJsonData1 implements Comparable<SortJsonData1>
{
		int total;
		String intention;
		public int getTotal() {
			return total;
		}
		public void setTotal(int total) {
			this.total = total;
		}
		public String getIntention() {
			return intention;
		}
		public void setIntention(String intention) {
			this.intention = intention;
		}
		
		 @Override
		    public int compareTo(SortJsonData1 another) {
		        // Operands are swapped for descending order: this.total 5 against another.total 3
		        // gives -1, so 5 sorts first.
		        int order = Integer.valueOf(another.total).compareTo(Integer.valueOf(total));
		        if (order == 0) {
		            order = intention.compareTo(another.intention);
		        }
		        return order;
		    }
}
