package com.braleria.model.baseModel;

/**
 * Operation codes; 4 marks a record with no pending operation.
 */
public interface IOperationType {
    int NEWOPERATION = 0;//新增操作
    int UPDATEOPERATION = 1;//更新操作
    int DELETEOPERATION = 2;//删除操作
    int LOADOPERATION=3; //加载操作
    int NULLPERATION=4; //没操作
}
