/*
 * Root of a region tree: a country holds partitions, each partition holds ProvincesBean entries,
 * those hold CitiesEntity entries, and those hold AreasEntity entries. Every level is
 * Serializable, so one country object can be written out with its whole tree, provided each list
 * implementation is serializable too.
 */
package com.calsalio.agriculture.bean.city;

import java.io.Serializable;
import java.util.List;

/**
 * 世界地区获取
 */

public class CountryCityBean implements Serializable {

    private String countryEnName;
    private int countryId;
    private String countryName;
    /**
     * Held by reference: getPartitions returns the same list that the setter received.
     */
    private List<PartitionsEntity> partitions;

    public String getCountryEnName() {
        return countryEnName;
    }

    public int getCountryId() {
        return countryId;
    }

    public String getCountryName() {
        return countryName;
    }

    public List<PartitionsEntity> getPartitions() {
        return partitions;
    }

    public void setCountryEnName(String countryEnName) {
        this.countryEnName = countryEnName;
    }

    public void setCountryId(int countryId) {
        this.countryId = countryId;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public void setPartitions(List<PartitionsEntity> partitions) {
        this.partitions = partitions;
    }

    /**
     * Declared static, so it holds no hidden reference to an enclosing CountryCityBean. A
     * non-static inner class would pull its outer object into serialization.
     */
    public static class PartitionsEntity implements Serializable {

        /**
         * Repeats the owning country's id so a partition can be traced back without its parent;
         * nothing keeps the two ids in sync.
         */
        private int countryId;
        private int partitionId;
        private String partitionName;
        private List<ProvincesBean> provinces;

        public int getCountryId() {
            return countryId;
        }

        public int getPartitionId() {
            return partitionId;
        }

        public String getPartitionName() {
            return partitionName;
        }

        public List<ProvincesBean> getProvinces() {
            return provinces;
        }

        public void setCountryId(int countryId) {
            this.countryId = countryId;
        }

        public void setPartitionId(int partitionId) {
            this.partitionId = partitionId;
        }

        public void setPartitionName(String partitionName) {
            this.partitionName = partitionName;
        }

        public void setProvinces(List<ProvincesBean> provinces) {
            this.provinces = provinces;
        }
    }
}
