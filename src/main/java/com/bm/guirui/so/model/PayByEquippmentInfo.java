/*
 * Holds a payment summary split by fee: a top block with overall dues, paid, unpaid and percentile
 * totals, and a list of per-fee rows with the same measures plus a standard id. Both the row type
 * and the total type are non-static inner classes, so each instance needs an enclosing
 * PayByEquippmentInfo to be created. All figures are strings, and no total is computed from the
 * rows here, so top and the list can disagree if they are set from different data.
 */
package com.bm.guirui.so.model;

import java.util.List;

public class PayByEquippmentInfo {
    /**
     * Both fields have package access, so other classes in this package can read and write them
     * directly without the setters.
     */
    PayByEquippmentTopInfo top;
    List<PayByEquippmentListInfo> feeArrearageHisListBuild;

    public PayByEquippmentTopInfo getTop() {
        return top;
    }

    public void setTop(PayByEquippmentTopInfo top) {
        this.top = top;
    }

    public List<PayByEquippmentListInfo> getFeeArrearageHisListBuild() {
        return feeArrearageHisListBuild;
    }

    public void setFeeArrearageHisListBuild(List<PayByEquippmentListInfo> feeArrearageHisListBuild) {
        this.feeArrearageHisListBuild = feeArrearageHisListBuild;
    }

    /**
     * A row's paid plus unpaid is not checked against dues, and percentile is not derived from
     * them. Values are kept exactly as set.
     */
    public class PayByEquippmentListInfo {
        String fee_name;
        String dues;
        String paid;
        String unpaid;
        String percentile;
        String standard_id;

        public String getPercentile() {
            return percentile;
        }

        public void setPercentile(String percentile) {
            this.percentile = percentile;
        }

        public String getPaid() {
            return paid;
        }

        public void setPaid(String paid) {
            this.paid = paid;
        }

        public String getFee_name() {
            return fee_name;
        }

        public void setFee_name(String fee_name) {
            this.fee_name = fee_name;
        }

        public String getStandard_id() {
            return standard_id;
        }

        public void setStandard_id(String standard_id) {
            this.standard_id = standard_id;
        }

        public String getDues() {
            return dues;
        }

        public void setDues(String dues) {
            this.dues = dues;
        }

        public String getUnpaid() {
            return unpaid;
        }

        public void setUnpaid(String unpaid) {
            this.unpaid = unpaid;
        }
    }

    public class PayByEquippmentTopInfo {
        String percentileAll;
        String paidAll;
        String unpaidAll;
        /**
         * The capitals in duesALL carry into getDuesALL and setDuesALL, so name-based mapping must
         * match this spelling exactly.
         */
        String duesALL;

        public String getPercentileAll() {
            return percentileAll;
        }

        public void setPercentileAll(String percentileAll) {
            this.percentileAll = percentileAll;
        }

        public String getPaidAll() {
            return paidAll;
        }

        public void setPaidAll(String paidAll) {
            this.paidAll = paidAll;
        }

        public String getUnpaidAll() {
            return unpaidAll;
        }

        public void setUnpaidAll(String unpaidAll) {
            this.unpaidAll = unpaidAll;
        }

        public String getDuesALL() {
            return duesALL;
        }

        public void setDuesALL(String duesALL) {
            this.duesALL = duesALL;
        }
    }
}
